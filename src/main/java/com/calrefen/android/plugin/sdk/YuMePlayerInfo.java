package com.calrefen.android.plugin.sdk;

/**
 * Details of the video player, handed to the plugin by the player.
 */
public class YuMePlayerInfo
{
	public String name;
	public String version;
}
