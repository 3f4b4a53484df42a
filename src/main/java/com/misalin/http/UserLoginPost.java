/*
 * Logs a user in by posting a username and password and builds a User from the JSON reply. login
 * runs the request, and parseResponse returns either a User or a CustomHttpException as a plain
 * value, which login rethrows.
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

public class UserLoginPost extends BasePostRequest{	


	private UserLoginPost(String username, String password){
		
		formEncoded = false;
		url = URLs.USER_LOGIN;		 
		params = new ArrayList<>();
		params.add(new NameValuePair("username", username));
		params.add(new NameValuePair("password", password));
	}

	
	public static User login(String username, String password) throws CustomHttpException{

		UserLoginPost req = new UserLoginPost(username, password);
		
		Object res = req.run();
		
		User retUser = null;
		
		// A result that is neither a User nor an exception, such as null, makes login return null.
		if (res instanceof User)
			retUser = (User) res;
		else if(res instanceof CustomHttpException)
			throw (CustomHttpException)res;
	
		return retUser;
	}


	/**
	 * Parse the http response that is in plain result text.
	 * @param response The result of the http request
	 * @return the logged in user, or the error as a CustomHttpException
	 */
	@Override
	protected final Object parseResponse(String response){
			
		Log.d(response);
				
		Object result = null;
		User user = null;						
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject(response);
			
			String status = jsonObject.getString("status");
			
			if (status.equals("ok")) {
				user = new User();
				result = user;
				
				user.firstName = jsonObject.optString("firstName");
				user.lastName = jsonObject.optString("lastName");
				user.profileImage = jsonObject.optString("profileImage");
				if (user.profileImage!=null && (!user.profileImage.isEmpty()) && (!user.profileImage.startsWith("http://")) && (!user.profileImage.startsWith("https://")) ) {
					user.profileImage = "http://" + user.profileImage;
				}
				
				// token and displayName are required: if either is missing, getString throws and
				// the catch replaces the partly built User with a generic login error.
				user.token = jsonObject.getString("token");
				user.displayName = jsonObject.getString("displayName");
				user.provider = "misalin";
			}
			else { 
				// error
				
					String errorMsg = jsonObject.optString("message", 
							"There was an error logging in");
					// Any status other than ok counts as an error, and the message comes from the
					// server or is the default text when message is absent.
					result = new CustomHttpException(errorMsg);
			}
						
		} catch (JSONException e) {				
			Log.printStackTrace();
			result = new CustomHttpException("There was an error logging in");
		} 	
		
		return result;		

	}


}
