package com.misalin.http;

import com.misalin.Config.URLs;
import com.misalin.objects.NameValuePair;
import com.misalin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

// Posts a new comment on a video: its text and, for a photo or video, the name of the uploaded asset; answers the comment's id
public class AddCommentPost extends BasePostRequest {

	public AddCommentPost(String videoId, String commentText, String assetName) {
		url = URLs.addComment;
		params.add(new NameValuePair("videoId", videoId));
		params.add(new NameValuePair("comment", commentText));
		if (assetName != null && !assetName.isEmpty()) {
			params.add(new NameValuePair("assetName", assetName));
		}
	}

	@Override
	protected final Object parseResponse(String responseString) {
		String commentId = null;
		try {
			commentId = new JSONObject(responseString).getString("commentId");
		} catch (JSONException e) {
			Log.logCaller();
		}
		return commentId;
	}
}
