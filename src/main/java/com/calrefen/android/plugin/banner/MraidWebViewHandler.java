/*
 * Routes events from the MRAID web views back to the widget that owns them. When a page finishes,
 * MRAID loading starts for whichever bridge, primary or secondary, owns the reporting web view. A
 * load error tells the widget and its ad listener, then removes the content. Every link the page
 * tries to open is handed to the widget, and the web view never loads it itself.
 */
package com.calrefen.android.plugin.banner;

import android.net.Uri;

import com.calrefen.android.plugin.banner.mraid.YuMeConsts;
import com.calrefen.android.plugin.banner.mraid.YuMeWebViewHandler;

final class MraidWebViewHandler implements YuMeWebViewHandler.Handler {
	
	/*
	 * Ivars
	 */
	
	private YuMeAdWidget widget;

	/*
	 * Internals
	 */
	
	MraidWebViewHandler(YuMeAdWidget widget) {
		this.widget = widget;
	}
	
	/*
	 * YuMeWebViewHandler.Handler implementation
	 */
	
	@Override
	public void webViewPageStarted(YuMeWebViewHandler view) {
	}
	
	@Override
	public void webViewPageFinished(YuMeWebViewHandler view) {
		if (this.widget.mraidBridge != null) {
			
			// The secondary bridge is checked only when a primary bridge exists, and a page from
			// any other web view is ignored.
			if (this.widget.mraidBridge.webView == view)
				this.widget.ensureMraidStartLoading(this.widget.mraidBridge);
			else if (this.widget.secondaryMraidBridge != null && this.widget.secondaryMraidBridge.webView == view)
				this.widget.ensureMraidStartLoading(this.widget.secondaryMraidBridge);
		}
	}
	
	@Override
	public void webViewReceivedError(YuMeWebViewHandler view, int errorCode, String description, String failingUrl) {
		widget.handleMraidLoadError();
		
		if (this.widget.adListener != null)
			this.widget.adListener.onFailedToReceiveAd(this.widget, null);
		
		this.widget.removeContent();
	}

	@Override
	public boolean webViewshouldOverrideUrlLoading(YuMeWebViewHandler view, String urlString) {
		Uri uri = Uri.parse(urlString);
		String scheme = uri.getScheme();
		
		// Any scheme not starting with "http", such as "tel", is flagged as needing a browser.
		// "https" counts as http because only the prefix is tested.
		boolean browserRequired = !scheme.toLowerCase().startsWith("http");
		boolean fromJavaScript = scheme.equalsIgnoreCase("mraid");
		
		// Image ads treat every navigation as script-initiated, whatever its scheme.
		if (this.widget.adType.equalsIgnoreCase("image"))
			fromJavaScript = true;
		
		this.widget.handleUrl(urlString, browserRequired, fromJavaScript);
		
		return true;
	}

	/*
	 * MRAID close of the expanded ad: back to its default state
	 */
	final void mraidHandleClose(YuMeWebViewHandler view) {
		// The Default state is reported to the page before it is set on the view, and the listener
		// hears of the collapse last.
		widget.reportState(view, YuMeConsts.State.Default);
		view.setState(YuMeConsts.State.Default);
		if (widget.richMediaListener != null)
			widget.richMediaListener.onCollapsed(widget);
	}
}
