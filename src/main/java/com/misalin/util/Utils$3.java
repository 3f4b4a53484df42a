package com.misalin.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class Utils$3 extends Animation {
    View view;
    int targetHeight;
    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    protected void applyTransformation(final float n, final Transformation transformation) {
        this.view.getLayoutParams().height = ((n == 1.0f) ? -2 : ((int)(this.targetHeight * n)));
        this.view.requestLayout();
    }
}
