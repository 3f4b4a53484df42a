/*
 * Fetches videos related to a given video and returns them as a "More Like This" VideoList. The
 * static fetch builds the request, runs it and casts the result. parseMoreLikeThis reads one
 * category name and one colour from the top of the reply and applies them to every regular video
 * in "results".
 */
package com.misalin.http;

import android.graphics.Color;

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

public class MoreLikeThisRequest extends BaseHttpRequest {

	@Override
	public final Object parseResponse(String response) {
		return parseMoreLikeThis(response);
	}
	
	private MoreLikeThisRequest(String videoId, String dma) {
		params = new ArrayList<NameValuePair>();
		// videoId and dma go straight into the query string rather than through addParam, and
		// params is left empty.
		url = URLs.moreLikeThis + "?videoId=" + videoId + "&dma=" + dma;
	}
	
	/**
	 * An UnauthException gives null, and a CustomHttpException propagates.
	 */
	public static VideoList fetch(String videoId, String dma) throws CustomHttpException {
		VideoList videos = null;
		MoreLikeThisRequest request = new MoreLikeThisRequest(videoId, dma);
		try {
			videos = (VideoList) request.run();
		} catch (UnauthException e) {
			Log.logCaller();
		}
		return videos;
	}

	/**
	 * Empty input gives null. A status other than "OK" (any case) gives an empty list rather than
	 * null. A JSONException returns whatever videos were added before it.
	 */
	private VideoList parseMoreLikeThis(String responseString) {
		Log.logDebug("Response = " + responseString);
		VideoList list = new VideoList("More Like This", 0);
		JSONArray videoArray;
		JSONObject obj;
		if ("".equals(responseString)) {
			list = null;
		} else {
			try {
				obj = new JSONObject(responseString);
				String status = obj.optString("status");
				if(status.equalsIgnoreCase("OK")){
					String category = obj.optString("categoryName");
					list.setTitle("More Like This");
					videoArray = obj.getJSONArray("results");
					
					// The colour stays 0 when categoryColor is shorter than six characters or
					// rejected by Color.parseColor. Because it is read with getString, a missing
					// key ends the parse before any video is added.
					int color = 0;
					String clr = obj.getString("categoryColor");
					if(clr != null && clr.length() > 5){
						clr = "#" + clr;
						try {
							color = Color.parseColor(clr.toUpperCase());
						} catch (IllegalArgumentException e) {
							Log.logCaller();
						}
					}
					int len = videoArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject nextThumbnail = videoArray.getJSONObject(i);
						TvVideo video = new TvVideo();
						String mType = nextThumbnail.getString("type");
						video.setMediaType(mType);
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
							
							video.thumbnailUrl = nextThumbnail.optString("thumbnailURL");
							video.setColor(color);
							video.category = category;
						}
						
						list.add(video);
					}
				}
			} catch (JSONException e) {
				Log.logCaller();
			}
		}
		return list;
	}
}
