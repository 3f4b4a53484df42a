/*
 * Shrinks a comment row's image view and cover image together as an Android view Animation,
 * writing one computed height into both views' layout params on each frame and asking both to lay
 * out again.
 */
package com.misalin.adapters;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation {

    final CommentRecyclerAdapter adapter;

    final float startHeight;
    final CommentRecyclerAdapter.CommentViewHolder holder;

    CollapseAnimation(CommentRecyclerAdapter adapter, float startHeight, CommentRecyclerAdapter.CommentViewHolder holder) {
        this.adapter = adapter;
        this.startHeight = startHeight;
        this.holder = holder;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The height shrinks linearly to one third of startHeight. With startHeight 300, t=0 gives
        // 300, t=0.5 gives 200 and t=1 gives 100.
        int newHeight = Math.round(startHeight - 0.6666666F * interpolatedTime * startHeight);
        ViewGroup.LayoutParams imLayoutParams = holder.imageView.getLayoutParams();
        imLayoutParams.height = newHeight;
        ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
        layoutParams.height = newHeight;
        // Changing layout params does not re-measure a view by itself, so both views must request
        // layout for each frame's height to show.
        holder.imageView.requestLayout();
        holder.coverImage.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
