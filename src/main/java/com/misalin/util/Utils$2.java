package com.misalin.util;

import android.widget.ImageView;

import com.squareup.picasso.Callback;

final class Utils$2 implements Callback {
    final String url;
    final ImageView imageView;

    Utils$2(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public final void onSuccess() {
        Utils.loadImage(this.url, this.imageView, true, null);
    }

    @Override
    public final void onError() {
    }
}
