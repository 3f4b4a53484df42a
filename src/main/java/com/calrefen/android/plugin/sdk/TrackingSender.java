package com.calrefen.android.plugin.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sends an ad's tracker urls through the SDK (YuMePluginAdapter_SendTracker), each with its request id.
 */
final class TrackingSender
{
	private PluginContext context;
	private HashMap<Integer, String> pending = new HashMap<Integer, String>();

	TrackingSender( PluginContext context )
	{
		this.context = context;
	}

	/**
	 * Sends the trackers of an event: for the start (ZERO) the impressions of the ad too.
	 * @param impressionTracking tracking of the ad that holds the impressions, may be null
	 * @param eventTracking tracking of the creative that holds the event's trackers, may be null
	 */
	final void trackEvent( TrackingEvent event, Tracking impressionTracking, Tracking eventTracking )
	{
		List<String> urls = new ArrayList<String>();
		if ( event == TrackingEvent.ZERO && impressionTracking != null )
			urls.addAll( impressionTracking.getTrackers( TrackingEvent.IMPRESSION ) );
		if ( eventTracking != null )
			urls.addAll( eventTracking.getTrackers( event ) );

		for ( String url : urls )
			send( url );
	}

	/** the ad's first survey has started: the ad's survey trackers */
	final void markSurveyStarted()
	{
		BannerPlaylistItem item = context.adManager.playingItem;
		trackEvent( TrackingEvent.SURVEY, null, item != null ? item.tracking : null );
	}

	/** sends the error tracker of a VAST response with its error code */
	final void trackError( String errorUrl, int errorCode )
	{
		if ( YuMeStringUtil.isValid( errorUrl ) )
			send( errorUrl.replace( "[ERRORCODE]", String.valueOf( errorCode ) ) );
	}

	private void send( String url )
	{
		BannerPlaylistItem item = context.adManager.playingItem != null ? context.adManager.playingItem : context.adManager.item;
		if ( item != null && item.macrosSupported && item.settings != null )
			url = MacroStore.apply( url, item.settings.getId() );

		int requestID = context.nextRequestId();
		synchronized ( pending )
		{
			pending.put( requestID, url );
		}
		context.logger.debug( "Sending Tracker (Request Id: " + requestID + "): " + url );
		context.adapterHolder.adapter.YuMePluginAdapter_SendTracker( requestID, url );
	}

	final void onTrackerComplete( int requestID, int status )
	{
		String url;
		synchronized ( pending )
		{
			url = pending.remove( requestID );
		}
		if ( url == null )
			context.logger.warn( "Tracker Response for an unknown Request Id: " + requestID );
		else if ( status != 200 )
			context.logger.warn( "Tracker Failed (Status: " + status + "): " + url );
		else
			context.logger.debug( "Tracker Sent: " + url );
	}
}
