/*
 * On click, passes the fragment's video to every listener's onVideoAction, reading the field at
 * click time rather than at construction.
 */
package com.misalin.ui.frags;

import android.view.View;

class VideoActionListener implements View.OnClickListener{

	final CustomMediaControllerFragment fragment;

	VideoActionListener(CustomMediaControllerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		for (CustomMediaControllerFragment.CustomMediaControllerListener l : fragment.listeners) {
			l.onVideoAction(fragment.video);
		}
	}
}
