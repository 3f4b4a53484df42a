/*
 * Builds slideshow pages from one VideoList that never changes after construction. instantiateItem
 * inflates a page, fills it from the video its position maps to, adds it to the container and
 * returns the page view itself as the key. destroyItem removes that same view, and
 * isViewFromObject matches on it.
 */
package com.misalin.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misalin.R;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.util.Utils;

/**
 * Pages of the featured slideshow. The pages repeat so that the pager, started in the middle,
 * can be swiped either way; a page opens its video through the activity's OnItemSelectedListener.
 */
public class SlideShowPagerAdapter extends PagerAdapter {
    /**
     * Each video appears this many times; for example, 5 videos give 1000 pages.
     */
    static final int REPEATS = 200;
    final LayoutInflater inflater;
    public final VideoList videos;

    public SlideShowPagerAdapter(LayoutInflater inflater, VideoList videos) {
        this.inflater = inflater;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages, so instantiateItem is never asked for a page and the
        // modulo below never divides by zero.
        return videos.size() * REPEATS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 7 in a list of 5 shows video 2 (7 % 5 = 2).
        final TvVideo video = videos.get(position % videos.size());
        View page = inflater.inflate(R.layout.slideshow_page, container, false);
        final ImageView image = (ImageView) page.findViewById(R.id.slide_image);
        ((TextView) page.findViewById(R.id.slide_title)).setText(video.name);
        image.setBackgroundColor(video.getColor());
        Utils.loadImageWithFallback(video.thumbnailUrl, video.videoStillUrl, image, false);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing unless the page's context implements the listener, and no
                // progress bar is passed with it.
                if (v.getContext() instanceof MainListRecyclerAdapter.OnItemSelectedListener) {
                    ((MainListRecyclerAdapter.OnItemSelectedListener) v.getContext()).onVideoSelected(video, videos, image, null);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view, so comparing identity is enough.
        return view == object;
    }
}
