package com.misalin.ui.frags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.misalin.content_providers.ReelContentProvider;

public class CustomMediaControllerFragment$FragBroadcastReceiver extends BroadcastReceiver{
	final CustomMediaControllerFragment fragment;

	public CustomMediaControllerFragment$FragBroadcastReceiver(CustomMediaControllerFragment fragment) {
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
