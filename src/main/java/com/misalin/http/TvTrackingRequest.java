/*
 * Sends a tracking hit for an id by appending it to the DEV or TRACKING base URL. Every URL built
 * so far is kept in the static trackingLog, one per line.
 */
package com.misalin.http;

import com.misalin.Config;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.util.Log;

import java.util.ArrayList;

public class TvTrackingRequest extends BaseHttpRequest {

    static String trackingLog = "";
    String trackingId;

    public static void track(String trackingId) throws CustomHttpException {

        // A null id sends nothing and logs nothing.
        if (trackingId == null) {
            return;
        }

        TvTrackingRequest r = new TvTrackingRequest(trackingId);
        try {
            r.run();
        } catch (UnauthException e) {
            Log.logCaller();
        }

    }

    @Override
    protected final Object parseResponse(final String response) {
        return null;
    }

    private TvTrackingRequest(String trackingId) {

        this.trackingId = trackingId;
        tag = getClass().getSimpleName();
        url = Config.URLs.TRACKING_DEV + trackingId;
        String environment = Config.environment;
        // Only an environment of exactly "DEV" uses the DEV URL; anything else uses TRACKING and
        // overwrites the default set just above.
        if (environment.equals("DEV")) {
            url = Config.URLs.TRACKING_DEV + trackingId;
        } else {
            url = Config.URLs.TRACKING + trackingId;
        }
        trackingLog = trackingLog + url + "\r\n";
        params = new ArrayList<>();
    }

}
