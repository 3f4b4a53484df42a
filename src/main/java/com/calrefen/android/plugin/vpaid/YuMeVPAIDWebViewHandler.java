package com.calrefen.android.plugin.vpaid;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of a VPAID ad: it hands its page events and the urls the ad opens (vpaid://Event?properties
 * from the bridge script, click-throughs) to its Handler.
 */
public class YuMeVPAIDWebViewHandler extends WebView {

	/** the page events of the web view */
	public interface Handler {
		void webViewPageStarted(YuMeVPAIDWebViewHandler view);

		void webViewPageFinished(YuMeVPAIDWebViewHandler view);

		void webViewReceivedError(YuMeVPAIDWebViewHandler view, int errorCode, String description, String failingUrl);

		boolean webViewshouldOverrideUrlLoading(YuMeVPAIDWebViewHandler view, String urlString);
	}

	public YuMeVPAIDWebViewHandler(Context context, final Handler handler) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				handler.webViewPageStarted(YuMeVPAIDWebViewHandler.this);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				handler.webViewPageFinished(YuMeVPAIDWebViewHandler.this);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				handler.webViewReceivedError(YuMeVPAIDWebViewHandler.this, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handler.webViewshouldOverrideUrlLoading(YuMeVPAIDWebViewHandler.this, url);
			}
		});
	}
}
