package com.calrefen.android.plugin.sdk;

/**
 * A Linear creative of the VAST response.
 */
final class Creative
{
	String adId = "";
	PluginSettings settings;
	Tracking tracking;
	SlateSource mediaFiles;
}
