/*
 * Asks the server to remove one video, given by videoId, from the reel; the reply body is ignored.
 */
package com.misalin.http;

import com.misalin.Config;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.objects.NameValuePair;
import com.misalin.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class RemoveFromReelRequest extends BaseHttpRequest {

    private RemoveFromReelRequest(String videoId) {
        this.url = Config.URLs.REMOVE_FROM_REEL;
        this.params = new ArrayList<NameValuePair>();
        this.params.add(new NameValuePair("videoId", videoId));
    }

    /**
     * An IOException from run is logged and swallowed, and the result is always null, so callers
     * learn of failure only through CustomHttpException.
     */
    public static Object send(String videoId) throws CustomHttpException {
        try {
            (new RemoveFromReelRequest(videoId)).run();
        } catch (IOException e) {
            Log.logCaller();
        }
        return null;
    }

    @Override
    protected final Object parseResponse(final String response) {
        return null;
    }

}
