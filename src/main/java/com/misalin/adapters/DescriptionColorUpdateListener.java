/*
 * Tints the adapter's shared description background with the animator's current value on each
 * frame. SRC_IN keeps the drawable's alpha shape but replaces its color.
 */
package com.misalin.adapters;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;

class DescriptionColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CommentRecyclerAdapter adapter;

    DescriptionColorUpdateListener(CommentRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // descriptionBackground is static, so the tint applies wherever that drawable is used.
        CommentRecyclerAdapter.descriptionBackground.setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
    }
}
