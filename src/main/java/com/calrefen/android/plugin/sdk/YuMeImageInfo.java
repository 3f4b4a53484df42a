package com.calrefen.android.plugin.sdk;

/**
 * An overlay image handed to the player: an overlay of the ad, a slate or an overlay of a slate.
 */
public class YuMeImageInfo
{
	public int imageID;
	public String imageURL;
	public String mimeType;
	public Boolean bIsVisibleAtStart;
	public Boolean bDisplayAlsoAsZoneOverlay;
	public Boolean bIsClickable;
	public int widthPercent;
	public int heightPercent;
	public int yPercent;
	public int xPercent;
	public int zIndex;
	public YuMeImageRegion eRegion;
	public int positionInRegion;
	public int width;
	public int height;
	/** for the images not visible at start (slates and their overlays): the seconds after the video's end at which
	 *  the image shows, and for how long */
	public int startTime;
	public int duration;
	/** the url a click on the image opens, null if none */
	public String clickThroughUrl;
	public YuMeTransitionEffect transitionEffect = YuMeTransitionEffect.NONE;
}
