package com.calrefen.android.plugin.sdk;

/**
 * The ad that the plugin hands to the player to play.
 */
public class YuMeAdInfo
{
	/** the video to play: a file of the cache or a url to stream */
	public String baseAssetUrl;
	/** seconds, from the VAST response */
	public int baseAssetDuration;
	public String baseAssetRichMediaContent;
	public String displayPlacementType;
	/** "vpaid" or "mraid" for a rich media ad */
	public String apiFramework;
	public String adCreativeData;
	public String clickThroughUrl;
}
