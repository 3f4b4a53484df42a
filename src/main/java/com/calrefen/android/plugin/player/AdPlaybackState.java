/*
 * The ad video's playback stage; in NONE, timer ticks count toward its timeout.
 */
package com.calrefen.android.plugin.player;

enum AdPlaybackState {
    NONE, PLAYING, COMPLETED, FAILED, TIMED_OUT
}
