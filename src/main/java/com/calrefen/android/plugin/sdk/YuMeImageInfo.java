package com.calrefen.android.plugin.sdk;

/**
 * An overlay image handed to the player.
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
}
