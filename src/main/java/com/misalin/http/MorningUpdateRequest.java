/*
 * Fetches the morning update feed, with a filter value in the query string, and turns its
 * "results" array into a "Morning Update" VideoList. create builds the request, fetch runs it, and
 * parseMorningUpdate maps each entry to a TvVideo.
 */
package com.misalin.http;


import com.misalin.Config.URLs;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.NameValuePair;
import com.misalin.objects.TvVideo;
import com.misalin.objects.VideoList;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MorningUpdateRequest extends BaseHttpRequest {

	@Override
	public final Object parseResponse(String responseString) {
		return parseMorningUpdate(responseString);
	}
	
	private MorningUpdateRequest(String filter) {
		params = new ArrayList<NameValuePair>();
		url = URLs.morningUpdate + "?filter=" + filter;
	}
	
	public static MorningUpdateRequest create(String filter) {
		return new MorningUpdateRequest(filter);
	}
	
	/**
	 * An UnauthException is logged and gives null. A CustomHttpException propagates to the caller.
	 */
	public final VideoList fetch() throws CustomHttpException {
		VideoList videos = null;
		try {
			videos = (VideoList) run();
		} catch (UnauthException e) {
			Log.logCaller();
		}
		return videos;
	}
	
	/**
	 * Empty input gives null, and an empty results array gives an empty list. A JSONException
	 * returns the videos added before it.
	 */
	private VideoList parseMorningUpdate(String responseString) {
		Log.logDebug("Response = " + responseString);
		VideoList list = new VideoList("Morning Update", 0);

		JSONArray videoArray;
		JSONObject obj;
		if ("".equals(responseString)) {
			list = null;
		} else {
			try {
				obj = new JSONObject(responseString);
				videoArray = obj.getJSONArray("results");
				for (int i = 0; i < videoArray.length(); i++) {
					JSONObject nextThumbnail = videoArray.getJSONObject(i);
					TvVideo video = new TvVideo();
					String mType = nextThumbnail.getString("type");
					video.setMediaType(mType);
					// Entries with mediaType 1 get only an image URL. Other entries take their
					// name, category and colour from the entry itself, unlike the single shared
					// category of the related-videos request.
					if(video.mediaType == 1){
						video.thumbnailUrl = nextThumbnail.getString("url");
					}
					else{
						video.videoId = nextThumbnail.optString("id");
						video.videoStillUrl = nextThumbnail.optString("videoStillURL");
						video.shortDescription = nextThumbnail.optString("shortDescription");
						video.name = nextThumbnail.optString("name");
						video.scheduledStartTime = Utils.formatDate(nextThumbnail.optString("airDate"));
						video.formattedStartTime = video.scheduledStartTime;
						
						video.category = nextThumbnail.optString("category");
						String color = nextThumbnail.optString("categoryColor");
						// Colours of six or more characters go to setColorHex unchanged. Shorter
						// or missing ones leave the colour unset.
						if(color != null && color.length() > 5){
							video.setColorHex(color);
						}
						video.thumbnailUrl = nextThumbnail.optString("thumbnailURL");
					}
					
					list.add(video);
				}
			} catch (JSONException e) {
				Log.logCaller();
			}
		}
		return list;
	}
}
