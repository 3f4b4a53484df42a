package com.misalin.util;

import android.content.DialogInterface;

class GPSTracker$2 implements android.content.DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
