package com.calrefen.android.plugin.sdk;

import java.util.HashMap;

/**
 * Fetches the content of a rich media (MRAID/VPAID) banner through the SDK: YuMePluginAdapter_GetRichMediaPlaylist,
 * answered by YuMePluginBSP_GetRichMediaPlaylistComplete with the same request id.
 */
final class RichMediaLoader
{
	private PluginContext context;
	private HashMap<Integer, YuMePluginBannerHandler> pending = new HashMap<Integer, YuMePluginBannerHandler>();

	RichMediaLoader( PluginContext context )
	{
		this.context = context;
	}

	final void load( String url, boolean isVideoAsset, YuMePluginBannerHandler handler )
	{
		int requestID = context.nextRequestId();
		synchronized ( pending )
		{
			pending.put( requestID, handler );
		}
		context.logger.info( "Requesting Rich Media content (Request Id: " + requestID + ", Video Asset: " + isVideoAsset + "): " + url );
		context.adapterHolder.adapter.YuMePluginAdapter_GetRichMediaPlaylist( requestID, url );
	}

	/** hands the content to its banner handler; null content when the request failed */
	final void onLoadComplete( int requestID, int status, String response )
	{
		YuMePluginBannerHandler handler;
		synchronized ( pending )
		{
			handler = pending.remove( requestID );
		}
		if ( handler == null )
			context.logger.warn( "Rich Media Response for an unknown Request Id: " + requestID );
		else
			handler.onRichMediaPlaylistComplete( status == 200 ? response : null, status );
	}
}
