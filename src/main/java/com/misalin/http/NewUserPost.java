package com.misalin.http;

import com.misalin.Config;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.NameValuePair;
import com.misalin.objects.User;
import com.misalin.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserPost extends BasePostRequest {

    String className = this.getClass().getSimpleName();

    /*** POST *****************************************************/

    private NewUserPost(String json) {
        url = Config.URLs.NEW_USER;
        contentType = "application/json";

        params = new ArrayList<>();
        params.add(new NameValuePair("JSON", json));
    }

    // SAVE AND POST USER DATA TO SERVER. HANDLE RESPONSE
    public static String postNewUser(User user) throws CustomHttpException {

        // SAVE USER DATA TO JSON STRING
        String json = user.toJson().toString();

        // POST USER DATA TO SERVER
        String response = null;
        try {
            response = (String) (new NewUserPost(json)).run();
        } catch (UnauthException e) {
            // not likely this will ever be thrown here
            Log.logCaller();
        }

        // PARSE SERVER RESPONSE STATUS & MESSAGE
        return response;
    }

    /*** PARSE ****************************************************/

    @Override
    protected final Object parseResponse(final String string) {
        return parseStatus(string);
    }

    private String parseStatus(String response) {

        // USER POST RESPONSE: {"status":"error","message":"..."}
        // STATUS MESSAGES ONLY AVAILABLE WHEN ERROR ONLY
        String message = null;

        if (response != null) {

            Log.warn(response);

            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                if (status.equals("error")) {
                    message = json.getString("message");
                } else if (status.equals("ok")) {
                    message = status;
                }
            } catch (JSONException e) {
                Log.logCaller();
            }

        }

        return message;

    }
    // #end class

}
