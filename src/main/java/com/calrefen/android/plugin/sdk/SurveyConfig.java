package com.calrefen.android.plugin.sdk;

final class SurveyConfig
{
	public String name;
	public String playlistUrl; // Playlist Url.
	public String description;
	public String provider;
	public SurveyNames position;
	
	public int completeTimerSecs = 15; // Complete Timer.
	public int timeout = 2;
	public int shownTimerSecs = 5;  // Survey Shown Timer.
	public int interactionTimerSecs = 10; // Survey Interaction Timer.
}
