/*
 * Posts an edited comment's id, new text and optional asset name to the edit-comment URL. post()
 * runs the request and passes the body through parseResponse, returning null if the HTTP call
 * throws. On an "ok" status, parseResponse may broadcast a local "newComment" intent that carries
 * the comment fields under CommentFragment's extra keys.
 */
package com.misalin.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.misalin.Config.URLs;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.objects.NameValuePair;
import com.misalin.ui.frags.CommentFragment;
import com.misalin.util.Log;
import com.misalin.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCommentPost extends BasePostRequest {

	String comment;
	String assetName;
	String commentId;
	String profileImage;
	String displayName;
	
	public EditCommentPost(String newCommentId, String commentText, String assGuid) {
		url = URLs.editComment;
		
		// A fresh list replaces any params held by the base request, so only the pairs added below
		// are sent.
		params = new ArrayList<NameValuePair>();
		commentId = newCommentId;
		comment = commentText;
		assetName = assGuid;
		displayName = null;
		profileImage = null;
		params.add(new NameValuePair("commentId",commentId));
		params.add(new NameValuePair("comment", comment));
		// The asset name is optional: null or "" leaves the pair out entirely rather than sending
		// an empty value.
		if(assetName != null && !assetName.isEmpty()) {
			params.add(new NameValuePair("assetName",assetName));
		}
		
	}
	
	public final String post() {
		String result = null;
		try {
			result = (String) parseResponse(execute());
		} catch (CustomHttpException e) {
			Log.logCaller();
		} catch (IOException e) {
			Log.logCaller();
		}
		return result;
	}

	@Override
	protected final Object parseResponse(String responseString) {
		try {
			// A null body skips parsing, and optString gives "" for a missing status, so only a
			// case-insensitive "ok" such as "OK" goes on.
			if(responseString != null && new JSONObject(responseString).optString("status").equalsIgnoreCase("ok")){
				// The broadcast is sent only when profileImage is non-null; that value travels
				// under typeKey, and displayName travels under localUriKey.
				if(profileImage != null){
					LocalBroadcastManager localNotification = LocalBroadcastManager.getInstance(Utils.appContext);
					Intent internalNotification = new Intent("newComment");
					internalNotification.putExtra(
							CommentFragment.assetGuidKey, assetName);
					internalNotification.putExtra(
							CommentFragment.typeKey, profileImage);
					internalNotification.putExtra(
							CommentFragment.commentIdKey, commentId);
					internalNotification.putExtra(
							CommentFragment.localUriKey, displayName);
					internalNotification.putExtra(
							CommentFragment.commentTextKey, comment);
					
					localNotification.sendBroadcast(internalNotification);
				}
			}
		} catch (JSONException e) {
			Log.logCaller();
		}
		// Whatever the status, null is returned, so post() hands null back to its caller.
		return null;
	}

}
