package com.misalin.adapters;

import android.os.AsyncTask;
import android.view.View;

import com.misalin.content_providers.ReelContentProvider;

public class MainListRecyclerAdapter$CheckReelAsyncTask extends AsyncTask {
    MainListRecyclerAdapter$VideoViewHolder holder;
    final MainListRecyclerAdapter adapter;

    public MainListRecyclerAdapter$CheckReelAsyncTask(MainListRecyclerAdapter adapter, MainListRecyclerAdapter$VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String videoId = ((String[]) params)[0];

        return ReelContentProvider.hasVideo(videoId);
    }

    @Override
    protected void onPostExecute(Object o) {
        if ((Boolean) o) {
            holder.statusIcon.setVisibility(View.GONE);
            holder.qualityIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.qualityIcon.setVisibility(View.GONE);
        }
    }
}
