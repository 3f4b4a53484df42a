package com.misalin.ui.frags;

import com.misalin.objects.TvVideo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.misalin.content_providers.ReelContentProvider;

public class CustomMediaControllerFragment {

    public interface CustomMediaControllerListener {

    	public void onVideoAction(TvVideo video);
    	public void onVideoSelected(TvVideo video);
    	public void onPreviousRequested();
    	public void onNextRequested();
    	public void onAutoplayChanged(boolean isChecked);
    	public void onStopRequested();
    	public void onSeekTo(int position);

    }

    public static class FragBroadcastReceiver extends BroadcastReceiver{
    	final CustomMediaControllerFragment fragment;

    	public FragBroadcastReceiver(CustomMediaControllerFragment fragment) {
    		this.fragment = fragment;
    	}

    	@Override
    	public void onReceive(Context context, Intent intent) {
    		if(intent.getAction().equals("pausevideo")){
    			fragment.showPlayIcon();
    		}
    		else if (intent.getAction().equals("fragmentupdater")) {
    			if (fragment.video != null && ReelContentProvider.hasVideo(fragment.video.videoId)) {
    				fragment.favoriteButton.setVisibility(View.GONE);
    				fragment.linkButton.setVisibility(View.VISIBLE);
    			} else {
    				fragment.favoriteButton.setVisibility(View.VISIBLE);
    				fragment.linkButton.setVisibility(View.GONE);
    			}
    		} else if (intent.getAction().equals("resumeVideo")) {
    			fragment.showPauseIcon();
    			if (!fragment.pinned) {
    				fragment.handler.postDelayed(new ReceiverRunnable(this), 1000);
    			}
    		}
    	}
    }

    public interface TrendingMoreHomeListener {
    }
}
