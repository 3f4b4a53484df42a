/*
 * How an ad's playback ended; PlayerHandler maps each value to a YuMeAdStatus.
 */
package com.calrefen.android.plugin.sdk;

public enum YuMePlaybackStatus
{
	COMPLETED, FAILED, TIMED_OUT, INTERRUPTED
}
