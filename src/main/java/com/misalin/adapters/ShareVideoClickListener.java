/*
 * Forwards a view click to the adapter's share listener as onAddToReel for the video given at
 * construction. The listener is read at click time.
 */
package com.misalin.adapters;

import android.view.View;

import com.misalin.objects.TvVideo;

class ShareVideoClickListener implements View.OnClickListener {

    final TvVideo video;
    final CommentRecyclerAdapter adapter;

    ShareVideoClickListener(CommentRecyclerAdapter adapter, TvVideo video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        adapter.shareListener.onAddToReel(video);
    }
}
