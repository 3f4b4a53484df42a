/*
 * On click, starts the fragment's icon hide animation, then tells each registered listener in turn
 * that the next item was requested.
 */
package com.misalin.ui.frags;

import android.view.View;

class NextClickListener implements View.OnClickListener{

	final CustomMediaControllerFragment fragment;

	NextClickListener(CustomMediaControllerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.animateIconHide();
		for (CustomMediaControllerFragment.CustomMediaControllerListener l : fragment.listeners) {
			l.onNextRequested();
		}
	}
}
