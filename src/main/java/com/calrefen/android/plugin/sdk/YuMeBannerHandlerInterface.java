/*
 * Callbacks of a banner view's handler: the raw response or its failure, the parsed playlist
 * items, checks of an item's assets and response, and whether the banner may refresh.
 */
package com.calrefen.android.plugin.sdk;

import java.util.ArrayList;

/**
 * The banner ad handler of a banner view.
 */
interface YuMeBannerHandlerInterface
{
	void didBannerResponseReceived( String response );

	void didBannerResponseFailed();

	void handleParsedBannerPlaylist( ArrayList<BannerPlaylistItem> bannerPlaylistItems );

	boolean isRequiredBannerAssetPresent( BannerPlaylistItem banner );

	boolean isValidPlaylistResponseReceived( BannerPlaylistItem banner );

	boolean canRefreshBannerAd();
}
