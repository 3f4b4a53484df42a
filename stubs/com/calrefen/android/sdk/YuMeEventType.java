// Stand-in for the YuMe SDK's events handed to the plugin and to the video player.
package com.calrefen.android.sdk;

public enum YuMeEventType {
	AD_VIEW_RESIZED
}
