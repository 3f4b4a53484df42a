package com.calrefen.android.plugin.banner;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// Web view client that does nothing when a page finishes loading.
final class EmptyWebViewClient extends WebViewClient {
	@Override
	public void onPageFinished(WebView view, String urlString) {}
}
