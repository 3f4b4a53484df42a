/*
 * Once the video is prepared, starts playback and replaces the image and play button with the
 * video view.
 */
package com.misalin.adapters;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final PlayVideoClickListener owner;

    VideoPreparedListener(PlayVideoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        owner.holder.videoView.startPlayback();

        owner.holder.imageView.setVisibility(View.GONE);
        owner.holder.playButton.setVisibility(View.GONE);
        // INVISIBLE set after GONE wins, so the image view keeps its space in the layout.
        owner.holder.imageView.setVisibility(View.INVISIBLE);
        // Alpha 1 undoes the zero alpha that was set when expansion ended.
        owner.holder.videoView.setAlpha(1);
        owner.holder.videoView.bringToFront();
    }
}
