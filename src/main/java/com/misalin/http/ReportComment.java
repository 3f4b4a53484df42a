/*
 * Reports a comment by id and returns the server's status string. The caller creates an instance
 * and calls report, which runs the request and gets the parsed status back through parseResponse.
 */
package com.misalin.http;

import com.misalin.Config;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.NameValuePair;
import com.misalin.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportComment extends BaseHttpRequest {

    @Override
    protected final Object parseResponse(final String response) {
        return parseStatus(response);
    }

    /**
     * Returns null when the reply is not valid JSON or has no "status" key, because getString
     * throws JSONException in both cases.
     */
    private static String parseStatus(final String response) {

        String status = null;

        // HANDLE RESPONSE
        try {
            JSONObject json = new JSONObject(response);
            status = json.getString("status");
        } catch (JSONException e) {
            Log.logCaller();
        }

        return status;
    }

    public ReportComment(String commentId) {
        url = Config.URLs.REPORT_COMMENT;
        params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("commentId", commentId));
    }


    public final String report() throws CustomHttpException {
        String status = null;
        try {
            // The cast holds because parseResponse returns the String from parseStatus.
            status = (String) run();
        } catch (UnauthException e) {
            // not likely this will ever be thrown here
            Log.logCaller();
        }
        return status;
    }
}
