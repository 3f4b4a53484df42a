/*
 * Holds the views of one slideshow row in a RecyclerView. It looks up the pager and its circle
 * page indicator in the row layout, and tags the row view with this holder so getTag on that view
 * returns it.
 */
package com.misalin.adapters;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.misalin.R;
import com.misalin.view_pager_indicator.CirclePageIndicator;

public class SlideshowViewHolder extends RecyclerView.ViewHolder {
    // place holder for interface items
    ViewPager viewPager;
    /**
     * This class never assigns the pager adapter, so it stays null until code outside sets it.
     */
    SlideShowPagerAdapter pagerAdapter;
    CirclePageIndicator pageIndicator;

    // store the container
    ViewGroup container;

    final RecyclerView.Adapter adapter;

    public SlideshowViewHolder(RecyclerView.Adapter commentRecyclerAdapter, View itemView, ViewGroup container) {
        super(itemView);
        this.adapter = commentRecyclerAdapter;
        itemView.setTag(this);

        this.container = container;

        this.viewPager = (ViewPager) itemView.findViewById(R.id.slideshow_pager);
        this.pageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.page_indicator);

    }
}
