// Stand-in for the YuMe SDK's video player playback status.
package com.calrefen.android.sdk;

public enum YuMeVideoPlaybackStatus {
	PREPARED, COMPLETED, FAILED
}
