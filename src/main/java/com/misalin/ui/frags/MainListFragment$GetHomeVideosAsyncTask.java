package com.misalin.ui.frags;

import android.content.Intent;
import android.os.AsyncTask;

import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.HomeVideosRequest;
import com.misalin.objects.MainListObject;
import com.misalin.ui.activities.MainActivity;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.IOException;

public class MainListFragment$GetHomeVideosAsyncTask extends AsyncTask<Void, Void, MainListObject> {
    final MainListFragment fragment;
    public MainListFragment$GetHomeVideosAsyncTask(MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
            Utils.broadcastAction("showProgress");
    }

    @Override
    protected MainListObject doInBackground(Void... par1) {
        String dma = Utils.getPreference(fragment.activity, "dma", "1");
        Log.logWarning("getHomeVideosAsync do In background()");
        MainListObject homeObject = null;

        try {

                homeObject = HomeVideosRequest.create(dma).fetch();
                fragment.listObject = homeObject;


        } catch (CustomHttpException | IOException ex) {
                    Log.logCaller();
        }

        return homeObject;
    }

    @Override
    protected void onPostExecute(final MainListObject result) {
      Log.logWarning("getHomeVideosAsync onPostExecute()");

        if(result!=null && result.getListCount() >0 && result.getFirstList().position!=-1)
            new Intent("changeColor").putExtra("color",result.getFirstList().position);

        // The progress stays up until at least three seconds after launch
        long now = System.currentTimeMillis();
        if (now - MainActivity.launchTime > 3000L) {
            Utils.broadcastAction("dismissprogress");
            this.fragment.videos.setTitle("Home");
            if (result != null) {
                this.fragment.replaceVideos(result.buildMainList());
            }
        } else {
            long showUntil = MainActivity.launchTime + 3000L;
            this.fragment.handler2.postDelayed(new Runnable() {
                public void run() {
                    Utils.broadcastAction("dismissprogress");
                    if (result != null) {
                        fragment.replaceVideos(result.buildMainList());
                    }
                }
            }, showUntil - now);
        }


    }

}
