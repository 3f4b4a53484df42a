// Stand-in for the YuMe SDK's interface through which its video player calls the plugin back.
package com.calrefen.android.sdk;

import android.content.Context;

public interface YuMeSDKVideoPlayerInterface {
	Context YuMeSDKVideoPlayer_GetApplicationContext();

	Context YuMeSDKVideoPlayer_GetActivityContext();

	void YuMeSDKVideoPlayer_PlaybackStatus(YuMeVideoPlaybackStatus status, String url) throws YuMeException;
}
