/*
 * Contract the survey component implements. SurveyManager calls GetClientDataJSONObj and GetSurvey
 * to request a survey, then SetSurveyInfoList and GetSurveyInfo to read the survey info it is
 * handed.
 */
package com.calrefen.android.plugin.sdk;

import android.content.Context;

import org.json.JSONObject;

public interface YuMeSurveyInterface 
{
    public void YuMeSurvey_Init(Context context, YuMePluginSurveyInterface listener);

    public void YuMeSurvey_GetSurvey(String jsonurl, String surveyName, JSONObject playlistdata, boolean multiplay, int timeout);

    public void YuMeSurvey_OnSurveyPlaylistComplete(String responseBuffer, String surveyName, int status, boolean multiplay);

    public YuMeSurveyInfo YuMeSurvey_GetSurveyInfo(String surveyName);

    public void YuMeSurvey_SetSurveyInfoList(String json, String surveyName);

    public void YuMeSurvey_ClearCookies();
    
    public JSONObject YuMeSurvey_GetClientDataJSONObj();
}
