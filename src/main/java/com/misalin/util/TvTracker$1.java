package com.misalin.util;

import com.google.android.gms.analytics.HitBuilders;
import com.misalin.MisaLinApplication;

import java.util.HashMap;
import java.util.Map;

final class TvTracker$1 implements Runnable {
	@Override
	public final void run() {
		if (!TvTracker.stopped) {
			if (!TvTracker.trackingStack.isEmpty()) {
				long currentTickMs = System.currentTimeMillis();

				TvTracker.elapsedMs += (currentTickMs - TvTracker.lastTickMs);
				if (!TvTracker.trackingStack.isEmpty()
						&& TvTracker.elapsedMs >= TvTracker.trackingStack
								.peek().thresholdMs) {
					String trackingUrl = "?key=session_length&session_id="
							+ MisaLinApplication.getAffiliateId()
							+ "&time=" + TvTracker.trackingStack.pop().label;
					TvTracker.sendTrackingRequest(trackingUrl);

					Map<String, String> URL_HIT = new HashMap<String, String>();
					URL_HIT.put("_trackEvent", trackingUrl);
					TvTracker.tracker.send(new HitBuilders.EventBuilder()
							.set("&ec", "_trackEvent").set("&ea", trackingUrl)
							.build());
				}
				if (!TvTracker.trackingStack.isEmpty()) {
					TvTracker.handler.postDelayed(this, 10000);
				}
				TvTracker.lastTickMs = currentTickMs;
			}
		}
	}
}
