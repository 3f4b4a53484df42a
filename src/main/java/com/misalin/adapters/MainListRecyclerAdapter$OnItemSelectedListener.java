package com.misalin.adapters;

import android.view.View;
import android.widget.ProgressBar;

import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;

public interface MainListRecyclerAdapter$OnItemSelectedListener {
    void onVideoSelected(TvVideo tvVideo, VideoList list, View viewToTransition, ProgressBar progressBar);
    void onCategorySelected(String name);
}
