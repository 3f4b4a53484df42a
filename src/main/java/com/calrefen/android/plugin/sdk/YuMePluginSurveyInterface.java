package com.calrefen.android.plugin.sdk;

import org.json.JSONObject;

/**
 * Calls from the survey module (YuMeSurveyInterface) back to the plugin.
 */
public interface YuMePluginSurveyInterface
{
	public void YuMePluginSurvey_GetSurvey( String placementId, String requestBuffer, JSONObject reqClientData, boolean isVideoAsset, int contentType ) throws YuMePluginException;

	public void YuMePluginSurvey_OnSurveyPlaylistComplete( String responseBuffer, String placementID, int spreq_status, boolean isVideoAsset ) throws YuMePluginException;
}
