package com.calrefen.android.plugin.banner;

import com.calrefen.android.plugin.banner.mraid.YuMeWebViewHandler;

/**
 * An MRAID web view of the widget (the ad's, or the expanded page's) and whether its MRAID script was started.
 */
final class MraidBridge {

	final YuMeWebViewHandler webView;
	boolean started = false;

	MraidBridge(YuMeWebViewHandler webView) {
		this.webView = webView;
	}
}
