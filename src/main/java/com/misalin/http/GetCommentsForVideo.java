package com.misalin.http;

import com.misalin.Config.URLs;
import com.misalin.MisaLinApplication;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.Comment;
import com.misalin.objects.CommentList;
import com.misalin.objects.Image;
import com.misalin.objects.NameValuePair;
import com.misalin.objects.Rendition;
import com.misalin.objects.User;
import com.misalin.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsForVideo extends BaseHttpRequest {
	@Override
	public final Object parseResponse(String responseString) {
		return parseComments(responseString);
	}

	/**
	 * Private, so instances come from create(). The token is sent only when a user is signed in.
	 */
	private GetCommentsForVideo(String videoGuid, String pageNumber,
			String pageSize, String vOrder) {
		url = URLs.commentsForVideo;
		params.add(new NameValuePair("videoId", videoGuid));
		params.add(new NameValuePair("page", pageNumber));
		params.add(new NameValuePair("size", pageSize));
		params.add(new NameValuePair("order", vOrder));

		if (MisaLinApplication.hasUser()) {
			User user = MisaLinApplication.getUser();
			params.add(new NameValuePair("token", user.token));
		}
		this.params = params;
	}

	public static GetCommentsForVideo create(String videoGuid, String pageNumber,
			String pageSize, String vOrder) {
		return new GetCommentsForVideo(videoGuid, pageNumber, pageSize, vOrder);
	}

	/**
	 * A 401 (UnauthException) is logged and yields null. Other HTTP errors propagate as
	 * CustomHttpException.
	 */
	public final CommentList fetch() throws CustomHttpException {
		CommentList list = null;
		try {
			list = (CommentList) run();
		} catch (UnauthException e) {
			Log.logCaller();
		}
		return list;
	}

	/**
	 * An empty response gives null. Any JSON error, including a missing totalCount, ends parsing
	 * and returns the list built so far.
	 */
	private CommentList parseComments(String responseString) {
		Log.logDebug("Response = " + responseString);
		CommentList comments = new CommentList();
		JSONArray comArray;
		JSONObject obj;
		if ("".equals(responseString)) {
			comments = null;
		} else {
			try {
				obj = new JSONObject(responseString);
				comments.totalCount = obj.getInt("totalCount");
				Log.logInfo(obj.toString(3));
				comArray = obj.getJSONArray("comments");

				
				
				int len = comArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject next = comArray.getJSONObject(i);
					Comment c = new Comment();
					c.text = next.optString("commentText");
					c.profileImage = next.optString("profileImage");
					c.timestamp = next.optLong("created");
					c.commentId = next.optString("commentId");
					c.authorName = next.optString("displayName");
					c.pinned = next.optBoolean("owner");
					c.assetId = next.optString("assetId");
					// Only one leading "@" is stripped, so "@sam" becomes "sam".
					if (c.authorName.startsWith("@")) {
						c.authorName = c.authorName.substring(1);
					}
					c.timestamp = c.timestamp * 1000; // seconds to millis
					JSONArray renditions = next.optJSONArray("renditions");
					// renditions stays null when the array is absent or empty, and the media type
					// check below relies on the same test.
					if(renditions != null && renditions.length() > 0){
						c.renditions = new ArrayList<Rendition>();
						int assetCount = renditions.length();
						for(int j = 0; j < assetCount; j++){
							JSONObject renditionObject = renditions.getJSONObject(j);
							Rendition rendition = new Rendition();
							// Entries with an empty bitrate are skipped. A non-numeric bitrate
							// throws NumberFormatException, which the JSONException handler below
							// does not catch.
							String bitrate = renditionObject.getString("bitrate");
							if(bitrate != null && !bitrate.isEmpty()){
								rendition.bitrate = Long.parseLong(bitrate);
								rendition.url = renditionObject.getString("url");
								c.renditions.add(rendition);
							}
						}
					}
					JSONArray images = next.optJSONArray("images");
					// images stays null when the array is absent or empty.
					if(images != null && images.length() > 0){
						c.images = new ArrayList<Image>();
						int assetCount = images.length();
						for(int j = 0; j < assetCount; j++){
							JSONObject image = images.getJSONObject(j);
							Image im = new Image();
							im.url = image.getString("url");
							c.images.add(im);
						}
					}
					
					// content type: video and images, images only, or video only
					if(renditions != null && renditions.length() > 0 && images != null && images.length() > 0){
						c.mediaType = 3223;
					}
					else if(images != null && images.length() > 0){
						c.mediaType = 3222;
					}
					else {
						c.mediaType = 3224;
					}
					

					comments.add(c);
				}
			} catch (JSONException e) {
				Log.logCaller();
			}
		}
		return comments;
	}
}
