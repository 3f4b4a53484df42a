// Stand-in for the YuMe SDK's ad status that goes with an ad event.
package com.calrefen.android.sdk;

public enum YuMeAdStatus {
	NONE, REQUEST_FAILED, REQUEST_TIMED_OUT, PLAYBACK_SUCCESS, PLAYBACK_FAILED, PLAYBACK_TIMED_OUT, PLAYBACK_INTERRUPTED
}
