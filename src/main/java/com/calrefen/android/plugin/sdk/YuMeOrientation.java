/*
 * Allowed screen orientations: either orientation, portrait only, or landscape only.
 */
package com.calrefen.android.plugin.sdk;

public enum YuMeOrientation
{
	PORTRAIT_LANDSCAPE, PORTRAIT_ONLY, LANDSCAPE_ONLY
}
