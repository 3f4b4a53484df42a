package com.misalin.ui.frags;

import android.os.AsyncTask;

import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.MoreLikeThisRequest;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.IOException;

public class MainListFragment$GetMoreLikeThisListAsyncTask extends AsyncTask<String, Void, VideoList> {
    String itemId;
    final MainListFragment fragment;

    public MainListFragment$GetMoreLikeThisListAsyncTask(MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected VideoList doInBackground(String... args) {
        itemId = args[0];
        VideoList list = null;
        String dma = Utils.getPreference(this.fragment.activity, "dma", "0");

        try {

            list = MoreLikeThisRequest.fetch(itemId, dma);

        } catch (CustomHttpException | IOException ex) {
                    Log.logCaller();

        }
        return list;
    }

    @Override
    protected void onPostExecute(VideoList items) {
        this.fragment.replaceVideos(items);
        Utils.broadcastAction("dismissprogress");
    }
}
