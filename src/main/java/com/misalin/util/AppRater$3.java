package com.misalin.util;

import android.content.SharedPreferences;
import android.view.View;

final class AppRater$3 implements android.view.View.OnClickListener {

	AppRater$3(final SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	final SharedPreferences.Editor editor;

	@Override
	public final void onClick(View v) {
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();

		}
		AppRater.dialog.dismiss();
	}
}
