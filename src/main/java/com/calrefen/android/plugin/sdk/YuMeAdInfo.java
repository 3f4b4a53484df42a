package com.calrefen.android.plugin.sdk;

import java.util.ArrayList;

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
	/** the overlays and slates to show with the video, null if none */
	public ArrayList<YuMeImageInfo> images;
}
