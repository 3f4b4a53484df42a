package com.misalin.ui.frags;

import android.os.AsyncTask;

import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.MorningUpdateRequest;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;

import java.io.IOException;

public class MainListFragment$GetMorningUpdateAsyncTask extends AsyncTask<String, Void, VideoList> {

    public MainListFragment$GetMorningUpdateAsyncTask(MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected VideoList doInBackground(String... args) {

        String pushBody = args[0];
        VideoList list = null;
        try {
            list = MorningUpdateRequest.create(pushBody).fetch();
        } catch (CustomHttpException | IOException ex) {
                    Log.logCaller();
        }
        return list;
    }

    @Override
    protected void onPostExecute(VideoList items) {

        if("pushMorningUpdate".equals(this.fragment.activity.getIntent().getAction())) {
            this.fragment.videos.setTitle("Morning Update");
            this.fragment.replaceVideos(items);
        }
    }

    final MainListFragment fragment;
}
