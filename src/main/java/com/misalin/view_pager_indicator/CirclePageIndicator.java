/*
 * Draws a centred row of evenly spaced circles, one per page of the attached ViewPager, with the
 * current page's circle in the highlight colour. setViewPager registers this view as the pager's
 * page-change listener and reads the starting page; onPageSelected then updates the page and
 * redraws. The count comes from getPageCount, which counts a SlideShowPagerAdapter's videos rather
 * than its pages.
 */
package com.misalin.view_pager_indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.misalin.R;
import com.misalin.adapters.SlideShowPagerAdapter;

/**
 * Draws one circle per page of a ViewPager, the current page filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float radius;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(getResources().getColor(R.color.frame_light_gray));
        currentPaint.setColor(getResources().getColor(R.color.ti_blue));
        // The default radius is 3dp in pixels, so 9px at density 3.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // This replaces any listener already set on the pager.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    // The slideshow adapter repeats its pages; one circle stands for each of its videos.
    int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        if (viewPager.getAdapter() instanceof SlideShowPagerAdapter) {
            return ((SlideShowPagerAdapter) viewPager.getAdapter()).videos.size();
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centres sit three radii apart, leaving a gap of one radius between circles. With 5 pages
        // and a 9px radius, spacing is 27px and the row spans 108px between outer centres,
        // starting at (width - 108) / 2.
        float spacing = radius * 3;
        float left = (getWidth() - spacing * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // currentPage % count folds a position from the repeating adapter onto a circle, so
            // position 7 with 5 videos lights circle 2.
            canvas.drawCircle(left + i * spacing, y, radius, i == currentPage % count ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the raw position; onDraw applies the modulo.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
