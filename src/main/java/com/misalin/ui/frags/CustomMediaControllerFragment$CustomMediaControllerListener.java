package com.misalin.ui.frags;

import com.misalin.objects.TvVideo;

public interface CustomMediaControllerFragment$CustomMediaControllerListener {

	public void onVideoAction(TvVideo video);
	public void onVideoSelected(TvVideo video);
	public void onPreviousRequested();
	public void onNextRequested();
	public void onAutoplayChanged(boolean isChecked);
	public void onStopRequested();
	public void onSeekTo(int position);

}
