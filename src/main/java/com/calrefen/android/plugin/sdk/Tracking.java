/*
 * Holds the tracker url lists of each TrackingEvent, plus one error url and one click-through url.
 * Lists are created on the first add for their event. TrackingSender reads them through
 * getTrackers.
 */
package com.calrefen.android.plugin.sdk;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Tracker urls of an ad, a creative or a slate, by event.
 */
final class Tracking
{
	private EnumMap<TrackingEvent, List<String>> trackers = new EnumMap<TrackingEvent, List<String>>( TrackingEvent.class );
	private String errorUrl;
	private String clickThrough;

	final void addTracker( TrackingEvent event, String url )
	{
		List<String> urls = trackers.get( event );
		if ( urls == null )
		{
			urls = new ArrayList<String>();
			trackers.put( event, urls );
		}
		// Urls are appended in call order and duplicates are kept, so a url added twice is sent
		// twice.
		urls.add( url );
	}

	final List<String> getTrackers( TrackingEvent event )
	{
		List<String> urls = trackers.get( event );
		// An event with no trackers yields a new empty list, so callers can addAll it without a
		// null check; adding to that list registers nothing.
		return urls != null ? urls : new ArrayList<String>();
	}

	final void setErrorUrl( String errorUrl )
	{
		this.errorUrl = errorUrl;
	}

	final String getErrorUrl()
	{
		return errorUrl;
	}

	final void setClickThrough( String clickThrough )
	{
		this.clickThrough = clickThrough;
	}

	final String getClickThrough()
	{
		return clickThrough;
	}
}
