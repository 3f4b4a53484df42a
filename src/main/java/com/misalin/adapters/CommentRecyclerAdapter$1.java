package com.misalin.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misalin.ui.activities.MainActivity;

class CommentRecyclerAdapter$1 extends WebViewClient {
	final CommentRecyclerAdapter adapter;
	
	CommentRecyclerAdapter$1(CommentRecyclerAdapter CommentRecyclerAdapter) {
		adapter = CommentRecyclerAdapter;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
		if (url.contains("mediahub.example")) {
			Intent launchNewIntent = new Intent();
			launchNewIntent = new Intent(adapter.context, MainActivity.class);
			launchNewIntent.setAction( "android.intent.action.VIEW");
			launchNewIntent.setData(Uri.parse(url));
			ActivityCompat.startActivities(adapter.context, new Intent[] { launchNewIntent });
		} else {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			adapter.context.startActivity(intent);
		}
		return true;
	}
}
