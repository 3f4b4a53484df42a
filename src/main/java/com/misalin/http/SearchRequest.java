/*
 * Runs a text search against the search endpoint and turns the JSON results into a MainListObject
 * holding a single VideoList. The factory create builds the request with the URL-encoded query in
 * the URL, and fetch runs it and casts the parsed result. parseResponse hands the body to
 * parseResults, which maps each result entry to a TvVideo, including its date formatting and
 * category colour.
 */
package com.misalin.http;

import android.graphics.Color;

import com.misalin.Config;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.MainListObject;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseHttpRequest {

    private SearchRequest(String query) {

        this.params = new ArrayList<>();

        try {
            // The query is UTF-8 URL-encoded so spaces and symbols survive in the query string; if
            // encoding throws, the error is logged and url is left unset.
            query = URLEncoder.encode(query, "utf-8");
            url = Config.URLs.SEARCH
                + "?query=" + query;
        } catch (UnsupportedEncodingException e) {
            Log.logCaller();
        }

    }

    public static SearchRequest create(String query) {
        return new SearchRequest(query);
    }

    /**
     * Returns the parsed list, or null when the body was empty or an UnauthException was caught
     * and logged; other CustomHttpException failures propagate to the caller.
     */
    public final MainListObject fetch() throws CustomHttpException {
        MainListObject list = null;
        try {
            list = (MainListObject) run();
        } catch (UnauthException e) {
            // not likely this will ever be thrown here
            Log.logCaller();
        }
        return list;
    }

    @Override
    public final Object parseResponse(final String response) {
        return parseResults(response);
    }

    private MainListObject parseResults(String response) {

        Log.debug("Response = " + response);

        VideoList tempList = new VideoList("", 0);
        MainListObject mainListObject = new MainListObject();

        // An empty body yields null rather than an empty list.
        if ("".equals(response)) {
            mainListObject = null;
        } else {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray results = json.getJSONArray("results");
                int length = results.length();
                for (int i = 0; i < length; i++) {
                    JSONObject videoObject = results.getJSONObject(i);
                    TvVideo video = new TvVideo();
                    video.videoId = videoObject.optString("id");
                    video.videoStillUrl = videoObject.optString("videoStillURL");
                    video.shortDescription = videoObject.optString("description");
                    video.name = videoObject.optString("name");
                    // The "created" value feeds both scheduledStartTime and formattedStartTime,
                    // and both are passed through Utils.formatDate.
                    video.scheduledStartTime = videoObject.optString("created");
                    video.vanityUrl = videoObject.optString("vanityUrl");
                    video.setMediaType(videoObject.optString("type"));
                    video.formattedStartTime = videoObject.optString("created");
                    video.formattedStartTime = Utils.formatDate(video.formattedStartTime);
                    video.scheduledStartTime = Utils.formatDate(video.scheduledStartTime);
                    video.thumbnailUrl = videoObject.optString("thumbnailURL");
                    // -1 is the colour used when categoryColor is missing, shorter than six
                    // characters, or rejected by Color.parseColor.
                    int color = -1;
                    String categoryColor = videoObject.optString("categoryColor");
                    if (categoryColor != null && categoryColor.length() > 5) {
                        categoryColor = "#" + categoryColor;
                        try {
                            color = Color.parseColor(categoryColor.toUpperCase());
                        } catch (IllegalArgumentException e) {
                            Log.logCaller();
                        }

                    }
                    video.setColor(color);

                    tempList.add(video);
                }
                // The list is attached only after every entry parses; a JSONException part-way
                // through is logged and the caller gets a MainListObject with no list added.
                mainListObject.addList(tempList);
            } catch (JSONException e) {
                Log.logCaller();
            }
        }

        return mainListObject;
    }

}
