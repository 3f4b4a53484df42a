/*
 * Turns the user comments response into a list of Comment objects. The constructor points the
 * request at the comments URL, and parseResponse hands the body to parseComments.
 */
package com.misalin.http;

import com.misalin.Config.URLs;
import com.misalin.objects.Comment;
import com.misalin.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsForUser extends BaseHttpRequest { 
	
	private static String tag = "TV-" + "GetCommentsForUser";

	public GetCommentsForUser() {
		url = URLs.commentsForUser;
	}
	
	@Override
	public final Object parseResponse(String responseString) {
		return parseComments(responseString);
	}
	
	/**
	 * An empty body gives null rather than an empty list. A JSONException stops the loop and
	 * returns the comments added before it.
	 */
	private static ArrayList<Comment> parseComments(String responseString) {
		Log.logDebug("Response = " + responseString);
		ArrayList<Comment> comments = new ArrayList<Comment>();
		JSONObject obj;
		if ("".equals(responseString)) {
			comments = null;
		} else {
			try {
				obj = new JSONObject(responseString);
				Log.logInfo(obj.toString());
				JSONArray comArray = obj.getJSONArray("comments");
				for (int i = 0; i < comArray.length(); i++) {
					JSONObject next = comArray.getJSONObject(i);
					Comment c = new Comment();
					c.text = next.optString("commentText");
					c.commentId = next.optString("commentId");
					c.authorName = next.optString("displayName");
					// The created value is multiplied by 1000, so 1500 becomes 1500000. optLong
					// gives 0 when the field is missing, so the timestamp is then 0.
					c.timestamp = next.optLong("created") * 1000;
					comments.add(c);
				}
			} catch (JSONException e) {
				Log.logCaller();
			}
		}
		return comments;
	}
}
