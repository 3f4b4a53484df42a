package com.misalin.adapters;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.misalin.util.Log;

public class MainListRecyclerAdapter$DepthPageTransformer implements ViewPager.PageTransformer {

    MainListRecyclerAdapter adapter;

    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        view.getHeight();

        float newPosition = position - (1 / adapter.pageScale);
        if (newPosition < -2) {
            // This page is way off-screen to the left.
            view.setAlpha(0.8f);

        } else if (newPosition <= 2) {

            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(0.6f, 1 - Math.abs(newPosition));
            float adjTranslate = (newPosition - 1) * 100;
            Log.logWarning(view.getId() + " " + newPosition + " transx=" + adjTranslate + " scaleFactor=" + scaleFactor + "pageWidth=" + pageWidth);
            view.setTranslationX(adjTranslate);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setAlpha(0.8f + ((scaleFactor - 0.6f) / (1 - 0.6f)) * (1 - 0.8f));
        } else { // (2,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0.8f);
        }
    }
}
