package com.misalin.util;

import android.view.View;

final class AppRater$2 implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		AppRater.dialog.dismiss();
	}
}
