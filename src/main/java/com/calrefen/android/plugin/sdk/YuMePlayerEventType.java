/*
 * Player events; PlayerHandler maps each to the TrackingEvent whose name has no underscores.
 */
package com.calrefen.android.plugin.sdk;

public enum YuMePlayerEventType
{
	PAUSE, RESUME, MUTE, UNMUTE, EXPAND, COLLAPSE, CLOSE, SKIP, ACCEPT_INVITATION
}
