package com.misalin.http;

import com.misalin.objects.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A POST to the MisaLin API. The params are the body: URL-encoded as a form, or as they are when
 * formEncoded is false. A request that sets a contentType (JSON) sends its one param's value, the
 * document, as the body.
 */
public abstract class BasePostRequest extends BaseHttpRequest {

	protected boolean formEncoded = true;
	protected String contentType;

	@Override
	final String requestUrl() {
		return url;
	}

	@Override
	final void send(HttpURLConnection connection) throws IOException {
		String body;
		String type;
		if (contentType != null) {
			NameValuePair document = params.get(0);
			body = document.getValue();
			type = contentType;
		} else {
			body = encodeParams(formEncoded);
			type = formEncoded ? "application/x-www-form-urlencoded" : "text/plain";
		}
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", type + "; charset=utf-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
	}
}
