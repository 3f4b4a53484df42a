package com.calrefen.android.plugin.sdk;

import java.util.HashMap;

/**
 * An ad of the playlist, as VastHandler parses it, or a banner, as BannerPlaylistParser parses it.
 */
final class BannerPlaylistItem
{
	int id;
	boolean prefetched;
	PluginSettings settings;
	Tracking tracking;
	boolean isMraid;
	boolean isVpaid;
	boolean isImageAd;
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

	/** a banner's assets, and the url of the one it shows */
	SlateSource assets;
	String contentUrl;
}
