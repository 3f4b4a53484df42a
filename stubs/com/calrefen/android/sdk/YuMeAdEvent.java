// Stand-in for the YuMe SDK's ad events that the plugin reports to the SDK.
package com.calrefen.android.sdk;

public enum YuMeAdEvent {
	AD_READY_TO_PLAY, AD_NOT_READY, AD_PLAYING, AD_CLICKED, AD_COMPLETED
}
