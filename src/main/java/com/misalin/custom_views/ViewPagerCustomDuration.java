package com.misalin.custom_views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.misalin.util.Log;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-scroll animation duration can be scaled.
 */
public class ViewPagerCustomDuration extends ViewPager {
    private ScrollerCustomDuration scroller = null;

    /**
     * Passes the scroll duration factor on to the custom scroller.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        // This needs postInitViewPager to have succeeded; otherwise scroller is null.
        scroller.setDurationScale(scrollFactor);
    }

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * Puts the custom scroller, with the pager's own interpolator, in place of the pager's scroller.
     */
    private void postInitViewPager() {
        try {
            // the pager's fields are declared by the class right below ViewGroup
            Class<?> pagerClass = ViewPager.class;
            while (pagerClass.getSuperclass() != ViewGroup.class) {
                pagerClass = pagerClass.getSuperclass();
            }
            // The pager's own static interpolator is reused so custom scrolls ease the same way.
            Field interpolator = pagerClass.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            Field scrollerField = pagerClass.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // On any failure the pager keeps its stock scroller.
            Log.logCaller();
        }
    }
}
