/*
 * When run, starts the fragment's iconShowAnim on its centerIcon view.
 */
package com.misalin.ui.frags;

class ShowIconRunnable implements Runnable{

	final CustomMediaControllerFragment fragment;

	ShowIconRunnable(CustomMediaControllerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.centerIcon.startAnimation(fragment.iconShowAnim);
	}
}
