/*
 * Adds one video to the reel through the base GET machinery. The private constructor makes send
 * the only entry; send runs the request and returns null on success, because parseResponse ignores
 * the body.
 */
package com.misalin.http;

import com.misalin.Config;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.objects.NameValuePair;

import java.util.ArrayList;

public class AddToReelRequest extends BaseHttpRequest {

    private AddToReelRequest(String videoId) {
        this.url = Config.URLs.ADD_TO_REEL;
        this.params = new ArrayList<NameValuePair>();
        this.params.add(new NameValuePair("videoId", videoId));
    }

    public static Object send(String videoId) throws CustomHttpException {
        return (new AddToReelRequest(videoId)).run();
    }

    @Override
    protected final Object parseResponse(final String response) {
        return null;
    }

}
