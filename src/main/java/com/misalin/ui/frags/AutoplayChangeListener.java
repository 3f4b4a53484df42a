/*
 * Forwards each checked-state change of the button to every listener registered on the owning
 * CustomMediaControllerFragment, passing the new autoplay state as received.
 */
package com.misalin.ui.frags;

import android.widget.CompoundButton;

class AutoplayChangeListener implements CompoundButton.OnCheckedChangeListener {

	final CustomMediaControllerFragment fragment;

	AutoplayChangeListener(CustomMediaControllerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (CustomMediaControllerFragment.CustomMediaControllerListener l : fragment.listeners) {
			l.onAutoplayChanged(isChecked);
		}
	}
}
