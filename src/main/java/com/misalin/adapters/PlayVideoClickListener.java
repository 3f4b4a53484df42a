/*
 * When play is tapped, attaches a new media controller and a prepared callback to the holder's
 * video view. It then loads the holder's URL, sends a local "pausevideo" broadcast and asks the
 * adapter to toggle the comment's expansion.
 */
package com.misalin.adapters;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.misalin.custom_views.CommentMediaController;

class PlayVideoClickListener implements View.OnClickListener {

    final CommentRecyclerAdapter adapter;
    final CommentRecyclerAdapter.CommentViewHolder holder;

    PlayVideoClickListener(CommentRecyclerAdapter adapter, CommentRecyclerAdapter.CommentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        CommentMediaController mediaController = new CommentMediaController(adapter.context);
        // Closing the controller goes through VideoCloseListener, which toggles this same holder.
        mediaController.setCloseListener(new VideoCloseListener(this));
        holder.videoView.setMediaController(mediaController);
        mediaController.setAnchorView(holder.videoContainer);
        // Playback begins only when VideoPreparedListener receives the prepared callback.
        holder.videoView.setOnPreparedListener(new VideoPreparedListener(this));

        // The listeners are attached before the URL is set, so the prepared callback is already in
        // place when loading finishes.
        holder.videoView.setVideoUrl(holder.videoUrl);

        // A local broadcast reaches only receivers registered within this app.
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("pausevideo"));

        adapter.toggleCommentExpansion(holder, true);
    }
}
