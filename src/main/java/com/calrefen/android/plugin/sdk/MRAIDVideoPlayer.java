package com.calrefen.android.plugin.sdk;

import com.calrefen.android.sdk.YuMePlayerException;

/**
 * Plays the video an MRAID ad asks for, in the parent view through the plugin's player.
 */
final class MRAIDVideoPlayer
{
	final String streamUrl;

	MRAIDVideoPlayer( String streamUrl, PluginContext context )
	{
		this.streamUrl = streamUrl;

		YuMeAdInfo adInfo = new YuMeAdInfo();
		adInfo.baseAssetUrl = streamUrl;
		try
		{
			context.playerInterface.YuMePlayer_PlayAd( adInfo, context.parentView );
		}
		catch ( YuMePlayerException e )
		{
			context.logger.error( "MRAID Video Playback Failed: " + e.getMessage() );
		}
	}
}
