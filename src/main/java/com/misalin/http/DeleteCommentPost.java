/*
 * Sends a delete request for one comment id to the delete-comment URL and reduces the server's
 * JSON reply to its "status" string.
 */
package com.misalin.http;

import com.misalin.Config.URLs;
import com.misalin.objects.NameValuePair;
import com.misalin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCommentPost extends BasePostRequest {

	public DeleteCommentPost(String commentId) {
		url = URLs.deleteComment;
		params.add(new NameValuePair("commentId", commentId));
	}

	@Override
	protected final Object parseResponse(String responseString) {
		return parseStatus(responseString);
	}

	/**
	 * getString throws when "status" is missing or the body is not JSON; both cases are logged and
	 * give null.
	 */
	private static String parseStatus(String responseString) {
		String status = null;
		try {
			JSONObject obj = new JSONObject(responseString);
			status = obj.getString("status");
		} catch (JSONException e) {
			Log.logCaller();
		}
		return status;
	}
}
