package com.misalin.util;

class TvTracker$TrackingObject {
	public TvTracker$TrackingObject(final int thresholdMs, final String label) {
		super();
		this.thresholdMs = thresholdMs;
		this.label = label;
	}

	int thresholdMs;
	String label;
}
