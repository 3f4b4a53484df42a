package com.misalin.ui.frags;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Subclass of Fragment that uses a hardware layer during animations on
 * API level 15 and higher for enhanced performance.
 */
public class AnimatedFragment extends Fragment {

    /**
     * Helps us to post a message to the GUI thread to remove the layer.
     */
	Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {

		Animation anim = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			anim = super.onCreateAnimation(transit, enter, nextAnim);

			if (anim == null && nextAnim != 0) {
				anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			}
			// Sets the hardware acceleration for this view for the duration
			// of this animation.
			if (anim != null && getView() != null) {
				getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						//When the animation is complete, remove the layer
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getView() != null) {
									getView().setLayerType(
											View.LAYER_TYPE_NONE, null);
								}
							}
						});
					}
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
		} else {
			anim = super.onCreateAnimation(transit, enter, nextAnim);
		}
		return anim;
	}
}
