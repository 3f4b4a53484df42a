/*
 * Reports a seek only when the touch ends, by sending the bar's final progress to every fragment
 * listener; changes made while dragging, or from code, are ignored.
 */
package com.misalin.ui.frags;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener{

	final CustomMediaControllerFragment fragment;

	SeekBarListener(CustomMediaControllerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		for (CustomMediaControllerFragment.CustomMediaControllerListener l : fragment.listeners) {
			l.onSeekTo(seekBar.getProgress());
		}
	}
}
