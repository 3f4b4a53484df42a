/*
 * Checks that the custom view pager stretches a page change by its scroll duration factor. A
 * two-page adapter is set on a 100 by 100 pager in a Robolectric activity, and the factor is set
 * to 10. The test then moves the clock and calls computeScroll by hand to read the scroll position
 * at two points in time.
 */
package com.misalin.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The view pager whose page changes take the pager's own duration times a factor. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerCustomDurationTest {

    @Test
    public void aPageChangeTakesTheDurationTimesTheFactor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPagerCustomDuration pager = new ViewPagerCustomDuration(activity);
        activity.setContentView(pager, new ViewGroup.LayoutParams(100, 100));
        // Two plain pages; the page object is the view itself, so isViewFromObject compares
        // identity.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        // Idles once so the pager lays out its pages before the scroll starts.
        shadowOf(Looper.getMainLooper()).idle();
        pager.setScrollDurationFactor(10);
        pager.setCurrentItem(1, true);

        // At 600 ms the page would already have arrived without the factor, so a position strictly
        // between 0 and the 100-pixel width shows the change was stretched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the pager's longest page change
        // computeScroll advances the scroll to the clock's current time, so the position is read
        // after it.
        pager.computeScroll();
        assertTrue(pager.getScrollX() > 0 && pager.getScrollX() < 100);
        // At 2100 ms in all the scroll has reached 100, one full page of the 100-pixel pager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        pager.computeScroll();
        assertEquals(100, pager.getScrollX());
    }
}
