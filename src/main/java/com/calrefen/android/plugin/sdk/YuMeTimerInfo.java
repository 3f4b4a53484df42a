/*
 * A countdown timer overlay, laid out like YuMeImageInfo but with a background image and a text
 * color.
 */
package com.calrefen.android.plugin.sdk;

/**
 * A countdown timer overlay handed to the player.
 */
public class YuMeTimerInfo
{
	public int timerID;
	public String backgroundImgURL;
	public String mimeType;
	/**
	 * This is a Boolean, so it may be null as well as true or false.
	 */
	public Boolean bIsVisibleAtStart;
	public int widthPercent;
	public int heightPercent;
	public int yPercent;
	public int xPercent;
	public int zIndex;
	public YuMeImageRegion eRegion;
	public int positionInRegion;
	public int width;
	public int height;
	public int textColor;
}
