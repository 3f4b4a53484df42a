package com.misalin.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

final class Utils$1 implements Transformation {
    @Override
    public final Bitmap transform(final Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public final String key() {
        return "default";
    }
}
