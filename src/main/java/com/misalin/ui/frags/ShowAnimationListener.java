/*
 * Makes the fragment's controls overlay visible as soon as a show animation starts, so its first
 * frame can be seen; the end and repeat callbacks do nothing.
 */
package com.misalin.ui.frags;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {

	final CustomMediaControllerFragment fragment;

	ShowAnimationListener(CustomMediaControllerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.controlsOverlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
