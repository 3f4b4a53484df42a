/*
 * Sends a profile update as a JSON object wrapped in a single JSON parameter and reduces the
 * server reply to a status string. updateUser builds the object from the User and runs the request
 * through BasePostRequest, and parseResponse hands the body to parseStatus.
 */
package com.misalin.http;

import com.misalin.Config.URLs;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.objects.NameValuePair;
import com.misalin.objects.User;
import com.misalin.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserPost extends BasePostRequest {

	String logTag = "TV-UpdateUserPost";
		

	private UpdateUserPost(String json) {

		formEncoded = true;
		url = URLs.UPDATE_USER;		 
		contentType = "application/json";
		params = new ArrayList<>();
		params.add(new NameValuePair("JSON",json));
	}
	
	
	/**
	 * The password is sent twice, as password and confpass, and only when it is non-empty.
	 * displayName and profileImage are also skipped when empty, while firstName and lastName are
	 * always put.
	 */
	public static String updateUser(User user) throws CustomHttpException {
		JSONObject jsonObject = new JSONObject();
		
		try {
			if (user.password!=null && (!user.password.isEmpty())) {
				jsonObject.put("password", user.password);
				jsonObject.put("confpass", user.password);
			}
			if (user.displayName!=null && (!user.displayName.isEmpty()))
				jsonObject.put("displayName", user.displayName);
			jsonObject.put("firstName", user.firstName);
			jsonObject.put("lastName", user.lastName);
			if (user.profileImage != null && !user.profileImage.isEmpty())
				jsonObject.put("profileImage", user.profileImage);
			
			
			
		} catch (JSONException e) {
			Log.printStackTrace();
		}
		
		UpdateUserPost req = new UpdateUserPost(jsonObject.toString());
		return (String) req.run();
	}
	
	@Override
	protected final Object parseResponse(String response) {
		return parseStatus(response);	
	}
	
	
	/**
	 * Returns "ok" on success and the server's message when status is error. It returns null for a
	 * null body, any other status or unparseable JSON; {"status":"error","message":"Bad name"}
	 * yields "Bad name".
	 */
	private String parseStatus(String response){
	
		if(response!=null ){		
			
			Log.d(response);			

			JSONObject jsonObject;

			try {
				jsonObject = new JSONObject(response);				
					
				String status = jsonObject.getString("status");
				
				if (status.equals("error")) {
					String errorMsg = jsonObject.getString("message");
					return errorMsg;
				}
				else if (status.equals("ok")) {
					return status;
				}

			} catch (JSONException e) {				
				Log.printStackTrace();
			}
						
		}
		
		return null;	
	}



}
