package com.misalin.custom_views;

import android.support.v4.view.ViewPager;

public class ViewPagerCustomDuration extends ViewPager {
    private ScrollerCustomDuration scroller = null;

    /**
     * Passes the scroll duration factor on to the custom scroller.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setDurationScale(scrollFactor);
    }

    protected ViewPagerCustomDuration() {
        super(null);
    }
}
