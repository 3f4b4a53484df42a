package com.calrefen.android.plugin.sdk;

/**
 * State of the plugin's current ad request.
 */
final class AdState
{
	AdResponseStatus status = AdResponseStatus.NONE;
	int vastErrorCode;
}
