/*
 * Receives the player's callbacks and turns them into tracker sends through the context's
 * trackingSender and ad events through its eventNotifier. Tracker urls come from the Tracking of
 * context.adManager.playingItem and its creative, so nothing is sent while no item is playing.
 * When a playback completes, a post-ad survey may run first; onSurveyCompleted then finishes the
 * ad. onAdCompleted clears playingItem, reports AD_COMPLETED and may request the next playlist.
 */
package com.calrefen.android.plugin.sdk;

import com.calrefen.android.sdk.YuMeAdEvent;
import com.calrefen.android.sdk.YuMeAdStatus;
import com.calrefen.android.sdk.YuMeVideoPlaybackStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes what the player reports through the YuMePluginPlayer_* calls: it sends the ad's trackers and
 * reports the ad's events to the SDK.
 */
final class PlayerHandler
{
	private PluginContext context;

	/**
	 * Latest values the player reported, kept package-visible; their setters only store them,
	 * except setSurveyStatus, which also forwards the status to the survey manager.
	 */
	int baseAssetDuration;
	YuMePlayerInfo playerInfo;
	boolean transitionEffectShown;
	YuMeSurveyStatus surveyStatus;
	YuMeVideoPlaybackStatus videoPlaybackStatus;

	PlayerHandler( PluginContext context )
	{
		this.context = context;
	}

	final List<String> getSupportedMimeTypes()
	{
		// A fresh copy, so callers can change the returned list without touching the context's
		// supported types.
		return new ArrayList<String>( context.mediaTypes.getSupported() );
	}

	final List<String> getAllMimeTypes()
	{
		// Returns the shared constant itself, not a copy; it is fixed-size, so adding to it throws
		// UnsupportedOperationException.
		return MediaTypes.ALL;
	}

	private Tracking creativeTracking()
	{
		BannerPlaylistItem item = context.adManager.playingItem;
		// Null when no item is playing or the item has no creative, which makes trackEvent send
		// only what the other Tracking argument supplies.
		return item != null && item.creative != null ? item.creative.tracking : null;
	}

	final void onTimelineEvent( YuMeTimelineEventType eventType, int eventTime )
	{
		BannerPlaylistItem item = context.adManager.playingItem;
		context.logger.info( "Timeline Event: " + eventType + " at " + eventTime + " s" );
		switch ( eventType )
		{
			case START:
				// Only the start passes the item's own Tracking, because trackEvent adds its
				// IMPRESSION urls for ZERO; the creative's ZERO trackers are sent alongside them.
				context.trackingSender.trackEvent( TrackingEvent.ZERO, item != null ? item.tracking : null, creativeTracking() );
				context.eventNotifier.notifyEvent( YuMeAdEvent.AD_PLAYING, YuMeAdStatus.NONE, null );
				break;
			case FIRST_QUARTILE:
				context.trackingSender.trackEvent( TrackingEvent.TWENTYFIVE, null, creativeTracking() );
				break;
			case MIDPOINT:
				context.trackingSender.trackEvent( TrackingEvent.FIFTY, null, creativeTracking() );
				break;
			case THIRD_QUARTILE:
				context.trackingSender.trackEvent( TrackingEvent.SEVENTYFIVE, null, creativeTracking() );
				break;
			case COMPLETE:
				context.trackingSender.trackEvent( TrackingEvent.HUNDRED, null, creativeTracking() );
				break;
		}
	}

	final void onClickEvent( int clickTime )
	{
		context.trackingSender.trackEvent( TrackingEvent.CLICK, null, creativeTracking() );
		context.eventNotifier.notifyEvent( YuMeAdEvent.AD_CLICKED, YuMeAdStatus.NONE, null );
	}

	final void onPlayerEvent( YuMePlayerEventType event )
	{
		// The constant's name without underscores must match a TrackingEvent; for example RESUME
		// maps to RESUME and ACCEPT_INVITATION to ACCEPTINVITATION. A name with no match makes
		// valueOf throw IllegalArgumentException.
		TrackingEvent trackingEvent = TrackingEvent.valueOf( event.name().replace( "_", "" ) );
		context.trackingSender.trackEvent( trackingEvent, null, creativeTracking() );
	}

	/** the ad has finished: after its post-ad survey, if it has one, reports it to the SDK */
	final void onPlaybackFinished( YuMePlaybackStatus status )
	{
		// Only a COMPLETED playback tries the post-ad survey. If startSurvey returns true, the ad
		// ends later in onSurveyCompleted; otherwise it ends now. FAILED, TIMED_OUT and
		// INTERRUPTED skip the survey.
		if ( status != YuMePlaybackStatus.COMPLETED || !context.startSurvey( context.adManager.playingItem, SurveyNames.POST_AD ) )
			onAdCompleted( status );
	}

	/** a survey is over: after the pre-ad survey the ad plays, after the post-ad survey it is complete */
	final void onSurveyCompleted( String surveyName, BannerPlaylistItem item )
	{
		// Any other name, null included, is taken as the end of the post-ad survey and completes
		// the ad as COMPLETED.
		if ( SurveyNames.PRE_AD.name().equals( surveyName ) )
			context.onPreAdSurveyCompleted();
		else
			onAdCompleted( YuMePlaybackStatus.COMPLETED );
	}

	/** reports the end of the ad to the SDK, and with auto-prefetch on asks for the next ad of the block */
	private void onAdCompleted( YuMePlaybackStatus status )
	{
		YuMeAdStatus adStatus;
		switch ( status )
		{
			case COMPLETED: adStatus = YuMeAdStatus.PLAYBACK_SUCCESS; break;
			case TIMED_OUT: adStatus = YuMeAdStatus.PLAYBACK_TIMED_OUT; break;
			case INTERRUPTED: adStatus = YuMeAdStatus.PLAYBACK_INTERRUPTED; break;
			// FAILED and any status not listed above become PLAYBACK_FAILED.
			default: adStatus = YuMeAdStatus.PLAYBACK_FAILED; break;
		}
		// Cleared before AD_COMPLETED goes out, so tracker calls made afterwards find no playing
		// creative, and TrackingSender.send takes its macros from adManager.item instead.
		context.adManager.playingItem = null;
		context.eventNotifier.notifyEvent( YuMeAdEvent.AD_COMPLETED, adStatus, null );

		// The next playlist is requested for the same adBlockType only when auto-prefetch is on
		// and the context is initialized.
		if ( context.autoPrefetch && context.initialized )
			context.adManager.requestPlaylist( context.adManager.adBlockType, false );
	}

	final void setBaseAssetDuration( int baseAssetDuration )
	{
		this.baseAssetDuration = baseAssetDuration;
	}

	final void setPlayerInfo( YuMePlayerInfo playerInfo )
	{
		this.playerInfo = playerInfo;
	}

	final void onSwipeEvent( int swipeTime )
	{
		context.logger.info( "Swipe Event at " + swipeTime + " s" );
	}

	final void onUserActionViewClosed()
	{
		context.trackingSender.trackEvent( TrackingEvent.CLOSE, null, creativeTracking() );
	}

	final void setTransitionEffectShown( boolean shown )
	{
		this.transitionEffectShown = shown;
	}

	final void setSurveyStatus( YuMeSurveyStatus status )
	{
		this.surveyStatus = status;
		context.surveyManager.setStatus( status );
	}

	final void onSurveyPlaylistComplete( String responseBuffer, String placementID )
	{
		context.surveyManager.handleSurveyInfo( responseBuffer, placementID );
	}

	final void onVideoPlaybackStatus( YuMeVideoPlaybackStatus status )
	{
		this.videoPlaybackStatus = status;
	}
}
