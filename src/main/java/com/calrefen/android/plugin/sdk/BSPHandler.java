/*
 * Routes what the SDK sends back. A playlist answer goes to the banner controller when the slot is
 * a banner and a controller exists, and otherwise to the ad manager. Tracker and rich media
 * answers go straight to their owners. A survey answer is matched to its request id in
 * surveyRequests before it reaches the survey handler, and every access to that map holds its
 * lock. The connection, client and device details kept here are turned into JSON by
 * getClientDataJSONObj.
 */
package com.calrefen.android.plugin.sdk;

import com.calrefen.android.sdk.YuMeAdSlotType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes what the SDK hands the plugin through the YuMePluginBSP_* calls: the answers of the network
 * requests, and the device's, connection's and client's details.
 */
final class BSPHandler
{
	private PluginContext context;

	/**
	 * Created once and never replaced. Callers fill in their fields through the getters.
	 */
	private ConnectionInfo connectionInfo = new ConnectionInfo();
	private ClientInfo clientInfo = new ClientInfo();
	StorageInfo storageInfo;
	YuMeDeviceInfo deviceInfo;
	/**
	 * Stored as the SDK reports it; this class doesn't interpret it.
	 */
	int advertisingIdStatus;
	/** the survey playlist requests sent, by request id: the survey's name */
	private HashMap<Integer, String> surveyRequests = new HashMap<Integer, String>();

	BSPHandler( PluginContext context )
	{
		this.context = context;
	}

	final ConnectionInfo getConnectionInfo()
	{
		return connectionInfo;
	}

	final ClientInfo getClientInfo()
	{
		return clientInfo;
	}

	final void onPlaylistComplete( int requestID, int status, String responseBuffer )
	{
		// For a banner slot, only status 200 with a body counts as a response; any other status,
		// such as 204, reports failure. With no banner controller, the answer falls through to the
		// ad manager.
		if ( context.adSlotType == YuMeAdSlotType.BANNER && context.bannerController != null )
		{
			if ( status == 200 && responseBuffer != null )
				context.bannerController.didBannerResponseReceived( responseBuffer );
			else
				context.bannerController.didBannerResponseFailed();
			return;
		}
		context.adManager.onPlaylistComplete( requestID, status, responseBuffer );
	}

	final void onTrackerComplete( int requestID, int status )
	{
		context.trackingSender.onTrackerComplete( requestID, status );
	}

	final void onSurveyPlaylistComplete( int requestID, int status, String responseBuffer )
	{
		context.logger.info( "Survey Playlist received (Request Id: " + requestID + ", Status: " + status + ")." );
		String surveyName;
		synchronized ( surveyRequests )
		{
			// Removing the entry means each id is answered once. A repeated answer for the same id
			// is logged as unknown.
			surveyName = surveyRequests.remove( requestID );
		}
		// Passes false for multiplay when no item is playing.
		BannerPlaylistItem item = context.adManager.playingItem;
		if ( surveyName == null )
			context.logger.warn( "Survey Playlist Response for an unknown Request Id: " + requestID );
		else
			context.surveyHandler.YuMeSurvey_OnSurveyPlaylistComplete( responseBuffer, surveyName, status, item != null && item.multiplay );
	}

	final void onRichMediaPlaylistComplete( int requestID, int status, String responseBuffer )
	{
		context.logger.info( "Rich Media Playlist received (Request Id: " + requestID + ", Status: " + status + ")." );
		context.richMediaLoader.onLoadComplete( requestID, status, responseBuffer );
	}

	final void onAdvertisingIdInfoReceived( int status )
	{
		advertisingIdStatus = status;
	}

	/** the survey module asks for a survey playlist: the SDK fetches it and answers through YuMePluginBSP_GetSurveyPlaylistComplete */
	final void getSurvey( String placementId, String requestBuffer, JSONObject reqClientData, boolean isVideoAsset, int contentType )
	{
		context.logger.info( "Survey requested for Placement Id: " + placementId );
		// The id is stored before the adapter call, so an answer that arrives at once still finds
		// its name. The placement id serves as the survey's name.
		int requestID = context.nextRequestId();
		synchronized ( surveyRequests )
		{
			surveyRequests.put( requestID, placementId );
		}
		context.adapterHolder.adapter.YuMePluginAdapter_GetSurveyPlaylist( requestID, requestBuffer, reqClientData != null ? reqClientData.toString() : null );
	}

	/** the client's details as JSON, as the SDK and the survey module ask for them */
	final JSONObject getClientDataJSONObj()
	{
		JSONObject json = new JSONObject();
		try
		{
			// putOpt skips null values, so client fields the SDK never reported are left out.
			json.putOpt( "country", clientInfo.countryCode );
			json.putOpt( "state", clientInfo.state );
			json.putOpt( "city", clientInfo.city );
			json.putOpt( "postal_code", clientInfo.postalCode );
			json.putOpt( "service_provider", clientInfo.serviceProvider );
			json.putOpt( "uuid", clientInfo.uuid );
			if ( clientInfo.eType != null )
				json.put( "device_type", clientInfo.eType.name() );
			// Written only when both sides are positive; for example, 1080 and 1920 give
			// "1080x1920".
			if ( clientInfo.displayWidth > 0 && clientInfo.displayHeight > 0 )
				json.put( "display", clientInfo.displayWidth + "x" + clientInfo.displayHeight );
			if ( clientInfo.supportedConnectionTypes != null )
			{
				JSONArray types = new JSONArray();
				for ( YuMeConnectionType type : clientInfo.supportedConnectionTypes )
					types.put( type.name() );
				json.put( "supported_connection_types", types );
			}
			// connectionType starts as NONE, so this key appears even before the SDK reports a
			// connection.
			json.put( "connection_type", connectionInfo.connectionType.name() );
			if ( connectionInfo.lineSpeedKbps > 0 )
				json.put( "line_speed_kbps", connectionInfo.lineSpeedKbps );
			if ( connectionInfo.publicIpAddresses != null )
				json.put( "public_ip", new JSONArray( connectionInfo.publicIpAddresses ) );
			if ( deviceInfo != null )
			{
				json.putOpt( "make", deviceInfo.make );
				json.putOpt( "model", deviceInfo.model );
				json.putOpt( "os_version", deviceInfo.osVersion );
			}
		}
		catch ( JSONException e )
		{
			// On a JSONException, the keys written so far stay in the returned object.
			context.logger.error( "Exception building the Client Data: " + e );
		}
		return json;
	}
}
