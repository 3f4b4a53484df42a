package com.calrefen.android.plugin.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a survey request: the ad the survey goes with.
 */
final class SurveyRequest
{
	JSONObject json = new JSONObject();

	SurveyRequest( PluginContext context, BannerPlaylistItem item )
	{
		try
		{
			json.put( "domain", context.adParams.domainId );
			json.put( "ad_block", context.adManager.adBlockType.name() );
			json.putOpt( "ad_id", item.settings != null ? item.settings.getId() : null );
		}
		catch ( JSONException e )
		{
			context.logger.error( "Exception building the Survey Request: " + e );
		}
	}
}
