package com.misalin.video_players;

import android.os.AsyncTask;

import com.misalin.http.TrackMediaRequest;
import com.misalin.util.Log;

class ChromeCastPlayerController$TrackMediaAsyncTask extends AsyncTask {
    final ChromeCastPlayerController controller;

    private ChromeCastPlayerController$TrackMediaAsyncTask(ChromeCastPlayerController chromecastplayercontroller) {
        controller = chromecastplayercontroller;
    }

    ChromeCastPlayerController$TrackMediaAsyncTask(ChromeCastPlayerController chromecastplayercontroller, byte byte0) {
        this(chromecastplayercontroller);
    }

    protected Long doInBackground(String s) {
        Log.info("TrackMediaAsync doInBackground()");
        TrackMediaRequest.track(s);
        return null;
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return doInBackground(((String[]) aobj)[0]);
    }
}
