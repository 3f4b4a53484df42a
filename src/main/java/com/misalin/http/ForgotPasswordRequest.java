/*
 * Asks the server to start account recovery for an email address, sent as one "address" parameter
 * to the forgot-password URL. parseResponse turns the JSON reply into the server's message string
 * on an "ok" status, or into a UserRegistrationException otherwise. submit() throws that exception
 * or returns the string.
 */
package com.misalin.http;

import com.misalin.Config.URLs;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.exceptions.UserRegistrationException;
import com.misalin.objects.NameValuePair;
import com.misalin.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordRequest extends BasePostRequest{

	private ForgotPasswordRequest(ArrayList<NameValuePair> params) {
		this.params = params;
		formEncoded = false;
		url = URLs.forgotPassword;
	}
	
	public static ForgotPasswordRequest create(String email) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new NameValuePair("address", email));
		return new ForgotPasswordRequest(params);
	}

	public final String submit() throws CustomHttpException, UserRegistrationException {
		Object o = null;
		try {
			// An UnauthException is only logged, which leaves o null, so submit() returns null.
			o = run();
		} catch (UnauthException e) {
			Log.logCaller();
		}
		// A failure comes back as a returned exception object rather than a thrown one, so it is
		// rethrown here to reach the caller.
		if (o instanceof UserRegistrationException) {
			throw (UserRegistrationException) o;
		}
		return (String) o;
	}
	
	@Override
	protected final Object parseResponse(String responseString) {
		Object returnObject = null;
		JSONObject obj;
		try {
			obj = new JSONObject(responseString);
			String response = obj.optString("status");
			Log.logDebug("Response = " + response);
			// A missing status reads as "" and counts as an error; for example {"status":"fail"}
			// with no message yields the default recovery message.
			if (!response.equalsIgnoreCase("ok")) {
				Log.logWarning("Registration error = " + response);
				String message = obj.optString("message");
				if (message.equals("")) {
					message = "An unknown error occured while recovering your account";
				}
				returnObject = new UserRegistrationException(message);
			} else {
				returnObject = obj.optString("message");
			}
		} catch (JSONException e) {
			// Unparseable JSON leaves returnObject null, which submit() then returns as a null
			// string.
			Log.logCaller();
		}

		return returnObject;
	}
}
