/*
 * Passes page events from the VPAID web view to the widget that owns it. When the current bridge's
 * web view finishes a page, loading is started. A load error tells the widget and its ad listener,
 * then removes the content. Every navigation goes to the widget's URL handling and is never loaded
 * by the web view itself.
 */
package com.calrefen.android.plugin.banner;

import android.net.Uri;

import com.calrefen.android.plugin.vpaid.YuMeVPAIDWebViewHandler;

final class VpaidWebViewEventHandler implements YuMeVPAIDWebViewHandler.Handler {
	
	/*
	 * Ivars
	 */
	
	private YuMeAdWidget widget;
	
	VpaidWebViewEventHandler(YuMeAdWidget widget) {
		this.widget = widget;
	}

	/*
	 * YuMeVPAIDWebViewHandler.Handler implementation
	 */
	
	@Override
	public void webViewPageStarted(YuMeVPAIDWebViewHandler view) {
	}

	@Override
	public void webViewPageFinished(YuMeVPAIDWebViewHandler view) {
		// Pages from any web view other than the current bridge's are ignored, including when
		// there is no bridge.
		if (this.widget.vpaidBridge != null && this.widget.vpaidBridge.webView == view) {
			this.widget.ensureStartLoading(this.widget.vpaidBridge);
		}
	}

	@Override
	public void webViewReceivedError(YuMeVPAIDWebViewHandler view, int errorCode, String description, String failingUrl) {
		widget.handleVpaidLoadError();
		
		if (this.widget.adListener != null)
			this.widget.adListener.onFailedToReceiveAd(this.widget, null);
		
		this.widget.removeContent();
	}

	@Override
	public boolean webViewshouldOverrideUrlLoading(YuMeVPAIDWebViewHandler view, String urlString) {
		Uri uri = Uri.parse(urlString);
		String scheme = uri.getScheme();
		
		boolean browserRequired = !scheme.toLowerCase().startsWith("http");
		// Only the "vpaid" scheme marks a navigation as script-initiated, and there is no override
		// for image ads as in the MRAID handler.
		boolean fromJavaScript = scheme.equalsIgnoreCase("vpaid");
		
		this.widget.handleUrl(urlString, browserRequired, fromJavaScript);
		
		return true;
	}
}
