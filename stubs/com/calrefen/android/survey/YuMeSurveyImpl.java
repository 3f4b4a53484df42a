// Stand-in for the YuMe survey module: it has the plugin fetch a survey playlist and reads the survey page's url from it.
package com.calrefen.android.survey;

import android.content.Context;

import com.calrefen.android.plugin.sdk.YuMePluginException;
import com.calrefen.android.plugin.sdk.YuMePluginSurveyInterface;
import com.calrefen.android.plugin.sdk.YuMeSurveyException;
import com.calrefen.android.plugin.sdk.YuMeSurveyInfo;
import com.calrefen.android.plugin.sdk.YuMeSurveyInterface;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YuMeSurveyImpl implements YuMeSurveyInterface {

    private Context context;
    private YuMePluginSurveyInterface listener;
    private final HashMap<String, YuMeSurveyInfo> surveys = new HashMap<String, YuMeSurveyInfo>();

    @Override
    public void YuMeSurvey_Init(Context context, YuMePluginSurveyInterface listener) {
        this.context = context;
        this.listener = listener;
    }

    /** the plugin fetches the survey playlist for the module (the timeout is left to the SDK's request) */
    @Override
    public void YuMeSurvey_GetSurvey(String jsonurl, String surveyName, JSONObject playlistdata, boolean multiplay, int timeout) {
        try {
            listener.YuMePluginSurvey_GetSurvey(surveyName, jsonurl, playlistdata, true, 0);
        } catch (YuMePluginException e) {
            throw new YuMeSurveyException(e.getMessage());
        }
    }

    /** the survey playlist came back: the plugin hears of it, with no playlist when the request failed */
    @Override
    public void YuMeSurvey_OnSurveyPlaylistComplete(String responseBuffer, String surveyName, int status, boolean multiplay) {
        try {
            listener.YuMePluginSurvey_OnSurveyPlaylistComplete(status == 200 ? responseBuffer : null, surveyName, status, true);
        } catch (YuMePluginException e) {
            throw new YuMeSurveyException(e.getMessage());
        }
    }

    @Override
    public synchronized YuMeSurveyInfo YuMeSurvey_GetSurveyInfo(String surveyName) {
        return surveys.get(surveyName);
    }

    /** reads the survey playlist: {"survey_url": "..."}; a playlist with no url gives a survey with none */
    @Override
    public synchronized void YuMeSurvey_SetSurveyInfoList(String json, String surveyName) {
        YuMeSurveyInfo info = new YuMeSurveyInfo();
        try {
            info.surveyUrl = new JSONObject(json).optString("survey_url", null);
        } catch (JSONException e) {
            throw new YuMeSurveyException("Invalid Survey Playlist: " + e.getMessage());
        }
        info.surveyPos = surveyName;
        surveys.put(surveyName, info);
    }

    @Override
    public synchronized void YuMeSurvey_ClearCookies() {
        surveys.clear();
    }

    /** the module's part of the survey request: the app it runs in */
    @Override
    public JSONObject YuMeSurvey_GetClientDataJSONObj() {
        JSONObject json = new JSONObject();
        try {
            json.put("app", context.getPackageName());
        } catch (JSONException e) {
            throw new YuMeSurveyException(e.getMessage());
        }
        return json;
    }
}
