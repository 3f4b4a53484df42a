/*
 * Applies each animated integer value as the height of the holder's video container, so that a
 * ValueAnimator can resize it frame by frame.
 */
package com.misalin.adapters;

import android.animation.ValueAnimator;

class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CommentRecyclerAdapter adapter;
    final CommentRecyclerAdapter.CommentViewHolder holder;

    HeightAnimatorUpdateListener(CommentRecyclerAdapter adapter, CommentRecyclerAdapter.CommentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, or this cast throws.
        int value = (Integer) valueAnimator.getAnimatedValue();
        holder.videoContainer.getLayoutParams().height = value;

        holder.videoContainer.requestLayout();
        // The header and image view also request layout, so they are measured again against the
        // container's new height.
        holder.headerLayout.requestLayout();
        holder.imageView.requestLayout();
    }
}
