/*
 * Fetches the broadcast schedule for the current affiliate and turns it into a sorted VideoList.
 * create builds the request, whose URL carries the affiliate id as dma. fetchSchedule then runs it
 * and gets back the list that parseResponse built from the JSON reply. Entries whose media type is
 * 1 keep only an image URL, and all others carry full video and timing data.
 */
package com.misalin.http;

import com.misalin.Config;
import com.misalin.MisaLinApplication;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleRequest extends BaseHttpRequest {

    private ScheduleRequest() {
        this.params = new ArrayList<>();
        // The affiliate is read when the request is built, so a later change of affiliate needs a
        // new instance.
        String dma = MisaLinApplication.getAffiliate().getId();
        url = Config.URLs.SCHEDULE
            + "?dma=" + dma;
    }

    public static ScheduleRequest create() {
        return new ScheduleRequest();
    }

    @Override
    public final Object parseResponse(final String response) {
        return parseSchedule(response);
    }

    public final VideoList fetchSchedule() throws CustomHttpException {
        VideoList list = null;
        try {
            list = (VideoList) run();
        } catch (UnauthException e) {
            // not likely this will ever be thrown here
            Log.logCaller();
        }
        return list;
    }

    private VideoList parseSchedule(String response) {

        Log.debug("Response = " + response);

        VideoList tempList = new VideoList("Schedule", 1);

        // An empty body gives null, while a non-OK status gives an empty list, so callers must
        // handle both.
        if ("".equals(response)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(response);
            String status = json.optString("status");
            // optString yields "" when status is missing, which fails this test and leaves the
            // list empty.
            if (status.equalsIgnoreCase("OK")) {
                JSONArray results = json.getJSONArray("results");
                int length = results.length();
                for (int i = 0; i < length; i++) {
                    JSONObject videoObject = results.getJSONObject(i);
                    TvVideo video = new TvVideo();
                    video.setMediaType(videoObject.getString("type"));
                    // An entry whose mediaType comes out as 1 reads only "url" as its thumbnail.
                    // Any other entry reads the video fields with opt getters, which fall back to
                    // empty, zero or false when a key is absent.
                    if (video.mediaType == 1) {
                        video.thumbnailUrl = videoObject.getString("url");
                    } else {
                        video.videoId = videoObject.optString("id");
                        video.videoStillUrl = videoObject.optString("videoStillURL");
                        video.shortDescription = videoObject.optString("shortDescription");
                        video.name = videoObject.optString("name");
                        video.scheduleId = videoObject.optString("sid");
                        video.startTime = videoObject.optLong("epochStartTime");
                        video.endTime = videoObject.optLong("epochEndTime");
                        video.scheduledStartTime = videoObject.optString("formattedStartTime");
                        video.formattedStartTime = videoObject.optString("formattedStartTime");
                        video.itemId = videoObject.optString("uid");
                        video.hidden = videoObject.optBoolean("bumper");
                        video.thumbnailUrl = videoObject.optString("thumbnailURL");
                    }
                    // Every entry's itemId ends up equal to its scheduleId, whichever branch ran.
                    video.itemId = video.scheduleId;
                    tempList.add(video);
                }
            }
        } catch (JSONException e) {
            Log.logCaller();
        }

        // Also runs after a JSONException, so entries parsed before the bad one are still
        // returned, sorted by TvVideo's own ordering.
        Collections.sort(tempList);

        return tempList;

    }
}
