// Stand-in for the YuMe SDK's video player handle that the plugin queries.
package com.calrefen.android.sdk;

public interface YuMeVideoPlayerInterface {
	int YuMeVideoPlayer_GetDuration() throws YuMePlayerException;

	int YuMeVideoPlayer_GetCurrentPosition() throws YuMePlayerException;

	void YuMeVideoPlayer_GetVideoResolution(int[] widthAndHeight) throws YuMePlayerException;

	void YuMeVideoPlayer_HandleEvent(YuMeEventType eventType) throws YuMePlayerException;
}
