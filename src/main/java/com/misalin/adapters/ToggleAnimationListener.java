/*
 * Finishes a comment's expand or collapse when its view Animation ends, using holder.expanded to
 * choose the branch. After expanding, it sizes the video container and video view to match the
 * images. If showPlayButton is set, it also starts playback with the video hidden behind a
 * progress bar. After collapsing, it puts the cover and image views back on top and hides the
 * video. If showPlayButton is set, it also restores the play button.
 */
package com.misalin.adapters;

import android.view.View;
import android.view.animation.Animation;

import com.misalin.util.Log;

class ToggleAnimationListener implements Animation.AnimationListener {

    final CommentRecyclerAdapter adapter;
    final CommentRecyclerAdapter.CommentViewHolder holder;
    /**
     * When false, expanding only resizes the views, and collapsing leaves the play button's
     * visibility unchanged.
     */
    final boolean showPlayButton;

    ToggleAnimationListener(CommentRecyclerAdapter adapter, CommentRecyclerAdapter.CommentViewHolder holder, boolean showPlayButton) {
        this.adapter = adapter;
        this.holder = holder;
        this.showPlayButton = showPlayButton;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d("Animation ended");
        // Take some action based on whether the animation is for expanding or collapsing...
        if (holder.expanded) {
            // The container takes the cover image's current size, which is the size the animation
            // left on screen.
            holder.videoContainer.getLayoutParams().height = holder.coverImage.getHeight();
            holder.videoContainer.getLayoutParams().width = holder.coverImage.getWidth();
            // The measured size sets the video view's own dimensions. The copied layout params may
            // hold a constant such as MATCH_PARENT rather than a pixel count.
            holder.videoView.setDimensions(holder.imageView.getMeasuredWidth(), holder.imageView.getMeasuredHeight());
            holder.videoView.getLayoutParams().height = holder.imageView.getLayoutParams().height;
            holder.videoView.getLayoutParams().width = holder.imageView.getLayoutParams().width;

            if (showPlayButton) {
                // With alpha 0 the video view stays laid out and can play while unseen, until
                // VideoPreparedListener sets alpha back to 1.
                holder.videoView.setAlpha(0);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.videoContainer.setClipChildren(true);
                holder.headerLayout.setClipChildren(true);
                holder.videoView.setVisibility(View.VISIBLE);
                // Each bringToFront call raises its view above its siblings, so the order of calls
                // decides the stacking. The progress bar is raised last.
                holder.coverImage.bringToFront();
                holder.imageView.bringToFront();
                holder.progressBar.bringToFront();
                holder.videoView.startPlayback();
                holder.playButton.setVisibility(View.GONE);
            }
        } else {
            // Collapsing undoes the playback stacking. The cover and image views go back on top,
            // and GONE removes the video view from layout.
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.coverImage.bringToFront();
            holder.imageView.bringToFront();
            holder.videoView.setVisibility(View.GONE);
            if (showPlayButton) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playButton.bringToFront();
            }
            // All three views request layout, because their visibility and stacking have changed.
            holder.coverImage.requestLayout();
            holder.imageView.requestLayout();
            holder.playButton.requestLayout();
        }

        // These heights come from the last completed layout, not from the layouts just requested.
        Log.d("iv Height = " + holder.imageView.getHeight() + " rlContent height =" + holder.videoContainer.getHeight());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
