/*
 * Registers a device for push messages by posting a JSON body, with the device id, token and
 * affiliate id in the query string. The static register method builds a single-use instance and
 * runs it, and the base request passes the reply to parseResponse. On an "ok" status, the saved
 * request body is read again for its topics and hour, which go to TvTracker.
 */
package com.misalin.http;

import com.misalin.Config;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.NameValuePair;
import com.misalin.util.Log;
import com.misalin.util.TvTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushRegistration extends BasePostRequest {

    String className = this.getClass().getSimpleName();
    String json;

    /*** POST *****************************************************/

    private PushRegistration(String deviceId, String deviceToken, String affiliateId, String json) {

        // The request body is kept here so that handleResponse can read the topics and time back
        // after the server replies.
        this.json = json;
        this.formEncoded = false;

        // The affiliate id is sent under the query name zipCode.
        url = Config.URLs.PUSH_REGISTRATION
            + "?deviceId=" + deviceId
            + "&deviceToken=" + deviceToken
            + "&zipCode=" + affiliateId;
        contentType = "application/json";

        params = new ArrayList<>();
        params.add(new NameValuePair("JSON", json));

    }

    public static void register(String deviceId, String deviceToken, String affiliateId, String json) throws CustomHttpException {
        try {
            (new PushRegistration(deviceId, deviceToken, affiliateId, json)).run();
        } catch (UnauthException e) {
            // will never be thrown
            Log.logCaller();
        }
    }

    /*** PARSE ****************************************************/

    @Override
    protected final Object parseResponse(final String string) {
        return handleResponse(string);
    }

    private Void handleResponse(String response) {

        if (response != null) {
            try {

                JSONObject resp = new JSONObject(response);
                if (resp.getString("status").equals("ok")) {

                    // PARSE TOPICS & TIME (FOR BRIEF)
                    JSONObject json = new JSONObject(this.json);
                    String time = json.getString("time");
                    // Keeps only the text before the first colon, so a time of "07:30" becomes
                    // "07".
                    time = time.substring(0, time.indexOf(':'));
                    JSONArray jsonArray = json.getJSONArray("topics");
                    String topics = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String topic = jsonArray.getString(i);
                        // Keeps the part after the last dot. With no dot, lastIndexOf gives -1 and
                        // the whole topic is kept. For example, ["a.b.news", "sports"] gives
                        // "news,sports".
                        topic = topic.substring(topic.lastIndexOf(".") + 1);
                        topics += topic;
                        if (i != jsonArray.length() - 1) {
                            topics += ",";
                        }
                    }

                    TvTracker.trackBriefRegister(topics, time);
                }

            } catch (JSONException e) {
                Log.logCaller();
            }

            // Runs for every non-null response, whether or not parsing worked, and the method
            // always returns null.
            Log.warn(response);

        }

        return null;

    }

    // #end class

}
