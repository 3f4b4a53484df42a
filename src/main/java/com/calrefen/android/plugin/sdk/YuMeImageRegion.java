/*
 * Regions of the player in which an image or timer overlay is placed.
 */
package com.calrefen.android.plugin.sdk;

public enum YuMeImageRegion
{
	NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
