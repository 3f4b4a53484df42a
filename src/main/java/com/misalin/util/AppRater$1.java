package com.misalin.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class AppRater$1 implements android.view.View.OnClickListener {
	final Context context;

	AppRater$1(final Context context, final SharedPreferences.Editor editor) {
		this.context = context;
		this.editor = editor;
	}

	final SharedPreferences.Editor editor;

	@Override
	public final void onClick(View v) {
		AppRater.dialog.dismiss();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=com.misalin")));
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
	}
}
