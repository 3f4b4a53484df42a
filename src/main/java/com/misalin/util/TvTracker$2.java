package com.misalin.util;

import android.os.AsyncTask;

import com.misalin.Config;
import com.misalin.exceptions.CustomHttpException;
import com.misalin.http.TvTrackingRequest;

import java.io.IOException;

final class TvTracker$2 extends AsyncTask<Void, Void, Void> {
	final String url;

	TvTracker$2(final String url) {
		this.url = url;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		try {
			if (Config.environment.equals("PROD") || Config.environment.equals("STAGE"))
				TvTrackingRequest.track(url);
		} catch (CustomHttpException | IOException e) {
			Log.logCaller();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		if (url.contains("crash"))
			Log.logWarning("Tracking completed" + url);
	}
}
