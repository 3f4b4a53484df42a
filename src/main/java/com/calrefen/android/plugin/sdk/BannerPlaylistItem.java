package com.calrefen.android.plugin.sdk;

import java.util.HashMap;

/**
 * An ad of the playlist, as VastHandler parses it.
 */
final class BannerPlaylistItem
{
	int id;
	boolean prefetched;
	PluginSettings settings;
	Tracking tracking;
	boolean mraid;
	boolean vpaid;
	boolean macrosSupported;
	boolean hasSlates;
	SlateGraph slateInfo;
	boolean hasCustomElements;
	CustomElements customElements;
	HashMap<SurveyNames, SurveyConfig> surveys;
	ViewabilityInfo viewabilityInfo;
	/** an ad of a multi-ad playlist (none is parsed yet), and an ad whose first slate is tapped to its video slate */
	boolean multiplay;
	boolean clickToVideo;

	/** the linear creative to play and its chosen media file */
	Creative creative;
	BannerAsset mediaFile;
	/** the media file in the cache, null while it is not there */
	String cachedPath;
}
