/*
 * Hides the owning fragment's controls overlay only when the hide animation ends, so the animation
 * stays visible while it runs; INVISIBLE still keeps the overlay's layout space.
 */
package com.misalin.ui.frags;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener{

	final CustomMediaControllerFragment fragment;

	HideAnimationListener(CustomMediaControllerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.controlsOverlay.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
