/*
 * Sends a tracking hit to a URL given by the caller, with no parameters.
 */
package com.misalin.http;

import com.misalin.util.Log;

import java.util.ArrayList;

public class TrackMediaRequest extends BaseHttpRequest {

    private TrackMediaRequest(String url) {
        this.url = url.trim();
        this.params = new ArrayList<>(0);
    }

    /**
     * Uses execute rather than run and catches every exception, so a failed hit only logs a
     * warning and never reaches the caller.
     */
    public static void track(String url) {
        TrackMediaRequest r = new TrackMediaRequest(url);
        try {
            r.execute();
        } catch (Exception e) {
            Log.warn("Media Tracking Failed: " + e.getMessage());
        }
    }

    @Override
    public final Object parseResponse(final String response) {
        Log.debug("Response = " + response);
        return true;
    }

}
