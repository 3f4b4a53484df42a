package com.misalin.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GPSTracker$1 implements android.content.DialogInterface.OnClickListener {
	GPSTracker tracker;

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		tracker.context.startActivity(intent);
	}
}
