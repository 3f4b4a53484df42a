/*
 * Checks a session token against the auth endpoint and, when it succeeds, builds a User from the
 * reply. fetchUser opens its own HttpURLConnection instead of going through the base class, and
 * sends the device id and token as headers. Every failure path ends with fetchUser returning null,
 * including a rejected token or a status other than 200.
 */
package com.misalin.http;

import com.misalin.Config;
import com.misalin.Config.URLs;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.User;
import com.misalin.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class IsUserAuthenticated extends BasePostRequest {
	String token;
	String authUrl;
	public IsUserAuthenticated(String token) {
		this.token = token;
		authUrl = URLs.authCheck;
	}
	
	public final User fetchUser() {
		URL url;
		HttpURLConnection connection = null;
		Log.logWarning(authUrl);

		try {
			// This sets a JVM-wide system property, so it affects every HttpURLConnection in the
			// process.
			System.setProperty("http.keepAlive", "true");
			url = new URL(authUrl);
			connection = (HttpURLConnection) url.openConnection();
			// The connect timeout is 4 seconds and the read timeout is 30 seconds.
			connection.setConnectTimeout(4000);
			connection.setReadTimeout(30000);

			connection.addRequestProperty("tv-device-id",
					Config.deviceId);
			Log.logInfo("adding token");
			connection.addRequestProperty("misalin-token", token);
			connection.setUseCaches(false);
			connection.connect();

			int code = connection.getResponseCode();
			Log.logDebug("Response code = " + code);
			String json = "";
			StringBuilder sb = new StringBuilder(json);
			switch (code) {
			case HttpURLConnection.HTTP_OK:
				InputStream is = null;
				BufferedReader br = null;
				try {
					is = connection.getInputStream();
					br = new BufferedReader(new InputStreamReader(is));
					String thisLine = null;
					while ((thisLine = br.readLine()) != null) {
						sb.append(thisLine);
					}
					json = sb.toString();
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");
					// A 200 reply whose status is not "ok" gives null rather than an exception.
					if (status.equals("ok")) {
						User user = new User();
						user.firstName = obj.optString("firstName");
						user.lastName = obj.optString("lastName");
						user.profileImage = obj.optString("profileImage");
						if(user.profileImage != null && !user.profileImage.isEmpty()){
							if(!user.profileImage.startsWith("http://") && !user.profileImage.startsWith("https://")){
								user.profileImage = "http://" + user.profileImage;
							}
						}
						user.token = obj.getString("token");
						user.displayName = obj.getString("displayName");
						String userId = obj.getString("username");
						// The provider comes from the username prefix: "facebook_" and "twitter_"
						// map to those providers, and anything else maps to "misalin".
						if(userId.startsWith("facebook_")){
							user.provider = "facebook";
						}
						else if(userId.startsWith("twitter_")){
							user.provider = "twitter";
						}
						else{
							user.provider = "misalin";//Signed up with TV
						}
						return user;
					}
					return null;
				} finally {
					// If getInputStream failed, br and is are still null. The NullPointerException
					// from close is caught and logged, so it does not replace the exception
					// already in flight.
					try {
						assert br != null;
						br.close();
					} catch (IOException e) {
						Log.logCaller();
					} catch (NullPointerException e) {
						Log.logCaller();
					}
					try {
						is.close();
					} catch (IOException e) {
						Log.logCaller();
					} catch (NullPointerException e) {
						Log.logCaller();
					}
				}

			// The UnauthException carries this request, but the outer catch below catches it, so
			// fetchUser still returns null.
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				UnauthException ue = new UnauthException();
				ue.request = this;
				throw ue;

			default:
				// For any other status, the error body is read only for logging. The
				// CustomHttpException thrown after it is also caught by the outer catch and
				// becomes null.
				InputStream err = connection.getErrorStream();
				BufferedReader errorReader = new BufferedReader(
						new InputStreamReader(err));
				String eachLine;
				while ((eachLine = errorReader.readLine()) != null) {
					sb.append(eachLine);
				}
				Log.logWarning("Http ERROR: " + authUrl
						+ connection.getResponseMessage());
				Log.logWarning(sb.toString());
				throw new CustomHttpException(code,
						connection.getResponseMessage());
			}
		} catch (Exception e) {
			Log.logCaller();
			Log.logError(e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	@Override
	protected final Object parseResponse(String responseString) {
		Log.logWarning(responseString);
		return responseString;
	}
}
