package com.misalin.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class Utils$4 extends Animation {
    View view;
    int initialHeight;
    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    protected void applyTransformation(final float n, final Transformation transformation) {
        if (n == 1.0f) {
            this.view.setVisibility(8);
            return;
        }
        this.view.getLayoutParams().height = this.initialHeight - (int)(this.initialHeight * n);
        this.view.requestLayout();
    }
}
