/*
 * Fetches the reel listing for a token and mirrors it into the reel content provider. The static
 * fetch builds a request whose URL carries the token as a query parameter and calls the inherited
 * run. The overridden parseResponse takes the response text and, when its status is "ok", replaces
 * the provider's reel rows with the returned results in server order, one insert per entry through
 * saveVideo. The ContentResolver given to fetch is kept on the instance so both methods can reach
 * the provider.
 */
package com.misalin.http;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Color;

import com.misalin.Config;
import com.misalin.content_providers.ReelContentProvider;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.objects.TvVideo;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReelRequest extends BaseHttpRequest {

    protected ContentResolver resolver;

    private ReelRequest(ContentResolver resolver, String token) {
        this.params = new ArrayList<>();

        String auth = "?token=" + token;
        url = Config.URLs.REEL + auth;
        this.resolver = resolver;
    }

    public static Object fetch(ContentResolver resolver, String token) throws CustomHttpException {
        ReelRequest r = new ReelRequest(resolver, token);
        return r.run();
    }

    /**
     * Builds one provider row from a result entry and inserts it, returning false only when the
     * insert throws. Entries typed "ad", and entries with no "id", return true without inserting
     * anything. A missing "type" key is logged and the entry falls through to the normal insert
     * path.
     */
    private boolean saveVideo(JSONObject json, long timestamp, int sort) {

        boolean success = true;

        ContentValues values = new ContentValues();
        try {
            if (json.getString("type").equals("ad")) {
                values.put("thumbnailURL", json.optString("url"));
                values.put("type", json.optString("type"));
                return true;
            }
            if (json.optString("id", null) == null) {
                return true;
            }
        } catch (JSONException e) {
            Log.logCaller();
        }

        values.put("mediatype", TvVideo.parseMediaType(json.optString("type")));
        values.put("videoId", json.optString("id"));
        values.put("type", json.optString("type"));
        values.put("name", json.optString("name"));
        values.put("shortDescription", json.optString("shortDescription"));
        values.put("thumbnailURL", json.optString("thumbnailURL"));
        values.put("videoStillURL", json.optString("videoStillURL"));
        values.put("scheduledStartTime", Utils.formatDate(json.optString("airDate")));
        // sortOrder is the entry's index in the results array, so the row order keeps the server's
        // order.
        values.put("sortOrder", sort);
        values.put("lastUpdatedTime", timestamp);
        values.put("isPlaying", 0);
        values.put("category", json.optString("categoryName"));

        // set color
        String categoryColor = json.optString("categoryColor");
        // optString yields an empty string for a missing key, so the length check skips absent
        // colours; a six-digit hex value such as "FF8800" becomes "#FF8800" before parsing. An
        // unparsable value is logged and the row is stored without a color column.
        if (categoryColor != null && categoryColor.length() > 5) {
            try {
                values.put("color", Color.parseColor("#" + categoryColor));
            } catch (IllegalArgumentException e) {
                Log.logCaller();
            }
        }

        try {
            if (resolver.insert(ReelContentProvider.reelUri, values) != null) {
                Log.warn("Adding " + values.get("name"));
            }
        } catch (Exception e) {
            Log.warn("Adding " + values.get("name") + " failed.");
            success = false;
            Log.logCaller();
        }

        return success;

    }

    @Override
    public final Object parseResponse(final String response) {

        Log.debug(response);

        // An empty body is ignored and leaves the provider untouched; the method returns null on
        // every path.
        if (!"".equals(response)) {

            // time used to delete old items
            long time = System.currentTimeMillis();

            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.optString("status");
                // Any status other than "ok" leaves the existing rows in place.
                if (status.equals("ok")) {

                    // delete reel before adding
                    resolver.delete(ReelContentProvider.reelUri, null, null);

                    // save reel to cp
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        saveVideo(jsonArray.getJSONObject(i), time, i);
                    }
                    // delete old items
                    String where = "lastUpdatedTime" + " < " + time;
                    // Rows saved in this pass carry lastUpdatedTime equal to time, so the strict
                    // "<" keeps them and removes only rows stamped earlier.
                    resolver.delete(ReelContentProvider.reelUri, where, null);
                }
            } catch (JSONException e) {
                Log.logCaller();
            }

        }
        return null;
    }

}
