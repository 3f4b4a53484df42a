package com.misalin.http;

import com.misalin.Config;
import com.misalin.MisaLinApplication;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.exceptions.UnauthException;
import com.misalin.objects.NameValuePair;
import com.misalin.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A request to the MisaLin API: a GET of url with params as its query. run() sends it and hands the
 * body to parseResponse. The device id and the signed-in user's token go along as headers (as in
 * IsUserAuthenticated). A 401 throws UnauthException carrying the request, for an OnUnauthListener to
 * run it again after login; any other failing status throws CustomHttpException with its code.
 */
public abstract class BaseHttpRequest {

	/** Keeps the requests refused as unauthorised and runs them again after login (SocialActivity). */
	public interface OnUnauthListener {
		void addUnauthRequest(BaseHttpRequest request);
	}

	protected String url;
	protected ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	protected String tag = "TV-" + getClass().getSimpleName();

	protected abstract Object parseResponse(String response) throws CustomHttpException;

	protected final void addParam(String name, String value) {
		params.add(new NameValuePair(name, value));
	}

	public final Object run() throws CustomHttpException {
		return parseResponse(execute());
	}

	/** Sends the request and returns the response body. */
	public final String execute() throws CustomHttpException {
		HttpURLConnection connection = null;
		try {
			String target = requestUrl();
			Log.logDebug(tag + " " + target);
			connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setUseCaches(false);
			connection.addRequestProperty("tv-device-id", Config.deviceId);
			if (MisaLinApplication.hasUser()) {
				connection.addRequestProperty("misalin-token", MisaLinApplication.getUser().token);
			}
			send(connection);
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				UnauthException unauth = new UnauthException();
				unauth.request = this;
				throw unauth;
			}
			if (code >= HttpURLConnection.HTTP_MULT_CHOICE) {
				Log.logWarning("Http ERROR: " + url + " " + code + " " + connection.getResponseMessage());
				throw new CustomHttpException(code, connection.getResponseMessage());
			}
			return read(connection.getInputStream());
		} catch (CustomHttpException e) {
			throw e;
		} catch (IOException e) {
			Log.logCaller();
			throw new CustomHttpException(e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The URL sent: a GET carries the params as its query. */
	String requestUrl() throws UnsupportedEncodingException {
		return params.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + encodeParams(true);
	}

	/** Writes the request; a GET has nothing to write. */
	void send(HttpURLConnection connection) throws IOException {
	}

	final String encodeParams(boolean encode) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : params) {
			String value = pair.getValue() == null ? "" : pair.getValue();
			query.append(query.length() == 0 ? "" : "&").append(pair.getName()).append('=')
					.append(encode ? URLEncoder.encode(value, "UTF-8") : value);
		}
		return query.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) != -1; ) {
			bytes.write(buffer, 0, count);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
