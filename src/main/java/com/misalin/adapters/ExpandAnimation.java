/*
 * Grows a comment row's image view and cover image together as an Android view Animation. Each
 * frame it sets both heights from the start height and asks both views to lay out again.
 */
package com.misalin.adapters;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation {

    final CommentRecyclerAdapter adapter;

    final float startHeight;
    final CommentRecyclerAdapter.CommentViewHolder holder;

    ExpandAnimation(CommentRecyclerAdapter adapter, float startHeight, CommentRecyclerAdapter.CommentViewHolder holder) {
        this.adapter = adapter;
        this.startHeight = startHeight;
        this.holder = holder;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The height runs from three to four times startHeight. With startHeight 100, t=0 gives
        // 300, t=0.5 gives 350 and t=1 gives 400.
        int newHeight = Math.round(startHeight * (3 + interpolatedTime));
        holder.imageView.getLayoutParams().height = newHeight;
        holder.coverImage.getLayoutParams().height = newHeight;
        holder.coverImage.requestLayout();
        holder.imageView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
