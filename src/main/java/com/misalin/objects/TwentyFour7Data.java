/*
 * Describes one ad as a Video: its creative, ad and click URLs, its duration in milliseconds, its
 * impression, click and tracking URL lists, and an AdType, which defaults to YUME.
 */
package com.misalin.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class TwentyFour7Data extends Video implements Serializable {

	public String creativeUrl, adId, adUrl;
	public int adDurationMs;
	public AdType adType = AdType.YUME;
	public ArrayList<String> impressionUrls = new ArrayList<String>();
	public ArrayList<String> clickUrls = new ArrayList<String>();
	public ArrayList<String> trackingUrls = new ArrayList<String>();

	public static enum AdType {
	    NONE,
		VAST_VIDEO,
		YUME,
		BRIGHTROLL,
		INNERACTIVE,
		ADMOB
	}
}
