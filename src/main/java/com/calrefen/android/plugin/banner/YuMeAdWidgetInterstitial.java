/*
 * Moves the ad's web view into a new full-screen dialog of the widget, taking the MRAID view if
 * present and the VPAID view otherwise, unless the widget is removed or already has one.
 */
package com.calrefen.android.plugin.banner;

import android.webkit.WebView;

/**
 * Shows an interstitial ad widget full screen, in its dialog.
 */
final class YuMeAdWidgetInterstitial {

	private YuMeAdWidget widget;

	YuMeAdWidgetInterstitial(YuMeAdWidget widget) {
		this.widget = widget;
	}

	final void showInterstitial() {
		WebView content = widget.mraidView != null ? widget.mraidView : widget.vpaidBridge != null ? widget.vpaidBridge.webView : null;
		// A repeated call while the dialog exists returns here, so the view is never added twice.
		if (widget.removed || content == null || widget.interstitialDialog != null) {
			return;
		}
		widget.interstitialDialog = new ExpandedDialog(widget, widget.getContext());
		widget.interstitialDialog.addContent(content);
		widget.interstitialDialog.show();
	}
}
