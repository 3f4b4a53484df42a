/*
 * A Picasso callback for the thumbnail load. It tints the thumbnail, loads the video still into
 * the same view when on Wi-Fi, and shows the controls if a show was pending.
 */
package com.misalin.ui.frags;

import com.squareup.picasso.Callback;
import com.misalin.util.Utils;

class ImageLoadCallback implements Callback {

	final CustomMediaControllerFragment fragment;

	ImageLoadCallback(CustomMediaControllerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess() {
		fragment.tintThumbnailColor();
		if (Utils.isWifiConnected(fragment.getActivity())) {
			Utils.loadImageWithoutCallback(fragment.video.videoStillUrl, fragment.thumbnail, true);
		}
		if (fragment.pendingShow) {
			fragment.showControls();
		}
	}

	@Override
	public void onError() {
		// A failed load is treated as a success, so the tint and any pending show still happen.
		this.onSuccess();
	}
}
