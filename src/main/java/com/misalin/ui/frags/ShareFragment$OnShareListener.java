package com.misalin.ui.frags;

import com.misalin.objects.TvVideo;

// Contract for actions being performed on this fragment
public interface ShareFragment$OnShareListener {
    public void onVideoShared(TvVideo video);

    public void onVideoSelected(TvVideo video);

    public void onTagSelected(String string);

    public void onVideoDeleted(TvVideo video);

    public void onVideoRemoved(TvVideo video);

    public void onVideoAddedToReel(TvVideo video);
}
