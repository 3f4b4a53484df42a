/*
 * Forwards a view click to the adapter's share listener as a Twitter share of the video given at
 * construction. The listener is read at click time.
 */
package com.misalin.adapters;

import android.view.View;

import com.misalin.objects.TvVideo;

class TwitterShareClickListener implements View.OnClickListener {

    final TvVideo video;
    final CommentRecyclerAdapter adapter;

    TwitterShareClickListener(CommentRecyclerAdapter adapter, TvVideo video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        adapter.shareListener.onShareTwitter(video);
    }
}
