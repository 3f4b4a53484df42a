/*
 * Playback milestones; PlayerHandler sends the start, quartile or complete trackers for each.
 */
package com.calrefen.android.plugin.sdk;

public enum YuMeTimelineEventType
{
	START, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE
}
