package com.calrefen.android.plugin.banner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calrefen.android.plugin.banner.mraid.YuMeConsts;
import com.calrefen.android.plugin.banner.mraid.YuMeWebViewHandler;
import com.calrefen.android.plugin.sdk.PluginLogger;
import com.calrefen.android.plugin.vpaid.YuMeVPAIDBridgeHandler;
import com.calrefen.android.plugin.vpaid.YuMeVPAIDWebViewHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The view of a banner or rich media ad: an image ad, an MRAID ad (open, expand, close, play video) or a VPAID ad
 * in a web view, inline or full screen (interstitial). It opens the ad's urls in the in-app browser and reports
 * to its listeners.
 */
public class YuMeAdWidget extends FrameLayout implements BrowserDialog.Handler {

	static PluginLogger logger = PluginLogger.getInstance();

	/** where the expanded ad goes and its largest size, in pixels */
	public int viewLeft = 0, viewTop = 0;
	public int maxWidth = ViewGroup.LayoutParams.MATCH_PARENT, maxHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	int closeButtonSize = 50;
	final Map<String, String> requestParams = new HashMap<String, String>();

	final YuMeConsts.PlacementType placementType;
	String adType = "MRAID";
	/** the image url, or the rich media ad's markup, script or url */
	private String content;
	private String imageClickTag, creativeData;
	private boolean showCloseButton = false, haSupported = false, vpaidStarted = false;
	boolean removed = false;

	YuMeAdWidgetDelegate.RequestListener adListener;
	YuMeAdWidgetDelegate.ActivityListener activityListener;
	YuMeAdWidgetDelegate.InternalBrowserListener internalBrowserListener;
	YuMeAdWidgetDelegate.RichMediaListener richMediaListener;
	YuMeAdWidgetDelegate.FeatureSupportHandler featureSupportHandler;

	final MraidWebViewHandler mraidController = new MraidWebViewHandler(this);
	YuMeWebViewHandler mraidView;
	MraidBridge mraidBridge, secondaryMraidBridge;
	YuMeVPAIDBridgeHandler vpaidBridge;
	ExpandedDialog expandedDialog, interstitialDialog;
	boolean skipExpandedState = false;
	private BrowserDialog browserDialog;

	public YuMeAdWidget(Context context) {
		this(context, false);
	}

	public YuMeAdWidget(Context context, boolean interstitial) {
		super(context);
		placementType = interstitial ? YuMeConsts.PlacementType.Interstitial : YuMeConsts.PlacementType.Inline;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setImageAdUrl(String url) {
		this.content = url;
	}

	public void setImageClickTag(String clickTag) {
		this.imageClickTag = clickTag;
	}

	public void setRichMediaAdContent(String content) {
		this.content = content;
	}

	public void setVastAdCreativeData(String creativeData) {
		this.creativeData = creativeData;
	}

	public void setHASupportedByDevice(boolean supported) {
		this.haSupported = supported;
	}

	public void setShowCloseButton(boolean showCloseButton) {
		this.showCloseButton = showCloseButton;
	}

	public boolean getShowCloseButton() {
		return showCloseButton;
	}

	public void setRequestListener(YuMeAdWidgetDelegate.RequestListener listener) {
		this.adListener = listener;
	}

	public void setActivityListener(YuMeAdWidgetDelegate.ActivityListener listener) {
		this.activityListener = listener;
	}

	public void setInternalBrowserListener(YuMeAdWidgetDelegate.InternalBrowserListener listener) {
		this.internalBrowserListener = listener;
	}

	public void setRichMediaListener(YuMeAdWidgetDelegate.RichMediaListener listener) {
		this.richMediaListener = listener;
	}

	public void setFeatureSupportHandler(YuMeAdWidgetDelegate.FeatureSupportHandler handler) {
		this.featureSupportHandler = handler;
	}

	public boolean isInterstitial() {
		return placementType == YuMeConsts.PlacementType.Interstitial;
	}

	public boolean isInternalBrowserOpen() {
		return browserDialog != null;
	}

	/** a new ad may take this one's place: it is not expanded, full screen or showing the browser */
	public boolean canRefreshAd() {
		return !removed && browserDialog == null && expandedDialog == null && interstitialDialog == null;
	}

	static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!removed && mraidBridge == null && vpaidBridge == null) {
			loadContent();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (!removed && activityListener != null) {
			activityListener.onDetachedFromWindow(this);
		}
	}

	/** loads the ad into its web view: VPAID through its bridge, an image or MRAID ad in an MRAID web view */
	private void loadContent() {
		if ("VPAID".equalsIgnoreCase(adType)) {
			YuMeVPAIDWebViewHandler webView = new YuMeVPAIDWebViewHandler(getContext(), new VpaidWebViewEventHandler(this));
			addWebView(webView);
			vpaidBridge = new YuMeVPAIDBridgeHandler(webView, new VpaidCallbackHandler(this));
			vpaidBridge.loadAd(content);
			return;
		}
		mraidView = new YuMeWebViewHandler(getContext(), mraidController);
		addWebView(mraidView);
		mraidBridge = new MraidBridge(mraidView);
		if ("IMAGE".equalsIgnoreCase(adType)) {
			String image = "<img src=\"" + content + "\" width=\"100%\"/>";
			if (imageClickTag != null) {
				image = "<a href=\"" + imageClickTag + "\">" + image + "</a>";
			}
			mraidView.loadDataWithBaseURL(null, "<html><body style=\"margin:0\">" + image + "</body></html>", "text/html", "UTF-8", null);
		} else if (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("file:")) {
			mraidView.loadUrl(content);
		} else {
			mraidView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}
	}

	private void addWebView(WebView webView) {
		if (!haSupported) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.setBackgroundColor(Color.TRANSPARENT);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** the page of an MRAID web view is loaded: gives it the MRAID script, its state and the ready event, once */
	final void ensureMraidStartLoading(MraidBridge bridge) {
		if (bridge.started) {
			return;
		}
		bridge.started = true;
		YuMeConsts.State state = bridge == secondaryMraidBridge ? YuMeConsts.State.Expanded : YuMeConsts.State.Default;
		bridge.webView.loadUrl("javascript:" + YuMeWebViewHandler.MRAID_JS);
		reportState(bridge.webView, state);
		bridge.webView.setState(state);
		bridge.webView.loadUrl("javascript:mraid.fireReady()");
		if (bridge == mraidBridge) {
			onAdLoaded();
		}
	}

	/** the VPAID page is loaded, or its creative is ready: the ad is received, once */
	final void ensureStartLoading(YuMeVPAIDBridgeHandler bridge) {
		if (!vpaidStarted && bridge == vpaidBridge) {
			vpaidStarted = true;
			onAdLoaded();
		}
	}

	/** the creative's VPAID object is there: initializes it with the ad's size and creative data */
	final void onVpaidAdInitialize() {
		vpaidBridge.VPAIDInitAd(getWidth(), getHeight(), creativeData);
	}

	private void onAdLoaded() {
		if (adListener != null) {
			adListener.onReceivedAd(this);
		}
		if (isInterstitial()) {
			new Handler(Looper.getMainLooper()).post(new InterstitialShowRunnable(new YuMeAdWidgetInterstitial(this)));
		}
	}

	/** tells the MRAID script of the view its new state */
	final void reportState(YuMeWebViewHandler view, YuMeConsts.State state) {
		view.loadUrl("javascript:mraid.fireChange('" + state.name().toLowerCase(Locale.US) + "','"
				+ placementType.name().toLowerCase(Locale.US) + "')");
	}

	final void handleMraidLoadError() {
		logger.error("MRAID Ad failed to load (" + adType + ").");
	}

	final void handleVpaidLoadError() {
		logger.error("VPAID Ad failed to load.");
	}

	/** a url the ad asks for: MRAID commands and VPAID events go to their bridge, other urls are opened */
	final void handleUrl(String url, boolean browserRequired, boolean fromJavaScript) {
		Uri uri = Uri.parse(url);
		logger.debug("Ad Url" + (fromJavaScript ? " from the ad's script: " : ": ") + url);
		if ("vpaid".equalsIgnoreCase(uri.getScheme())) {
			if (vpaidBridge != null) {
				vpaidBridge.handleEvent(url);
			}
		} else if ("mraid".equalsIgnoreCase(uri.getScheme())) {
			handleMraidCommand(uri);
		} else {
			openUrl(url, browserRequired);
		}
	}

	private void handleMraidCommand(Uri uri) {
		String command = uri.getHost();
		String url = uri.getQueryParameter("url");
		if ("open".equalsIgnoreCase(command) && url != null) {
			openUrl(url, !url.toLowerCase(Locale.US).startsWith("http"));
		} else if ("expand".equalsIgnoreCase(command)) {
			expand(url);
		} else if ("close".equalsIgnoreCase(command)) {
			close();
		} else if ("playVideo".equalsIgnoreCase(command) && url != null
				&& (richMediaListener == null || !richMediaListener.onPlayVideo(this, url))) {
			openBrowser(url, false);
		}
		if (richMediaListener != null) {
			richMediaListener.onEventProcessed(this, command);
		}
	}

	/** opens a url the ad asks for, unless the listener does: in the in-app browser, or out of the app */
	private void openUrl(String url, boolean browserRequired) {
		if (activityListener != null && activityListener.onOpenUrl(this, url)) {
			return;
		}
		if (!browserRequired) {
			openBrowser(url, true);
			return;
		}
		if (activityListener != null) {
			activityListener.onLeavingApplication(this);
		}
		try {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			logger.error("No application for: " + url);
		}
	}

	/** shows the url in the in-app browser: the page, or (directLoad false) the video in an HTML5 video page */
	private void openBrowser(String url, boolean directLoad) {
		if (browserDialog != null) {
			browserDialog.loadNewUrl(url);
			return;
		}
		browserDialog = new BrowserDialog(getContext(), url, this);
		browserDialog.directLoad = directLoad;
		browserDialog.show();
		if (internalBrowserListener != null) {
			internalBrowserListener.onInternalBrowserPresented(this);
		}
	}

	@Override
	public void browserDialogDismissed(BrowserDialog dialog) {
		if (dialog == browserDialog) {
			browserDialog = null;
		}
		if (internalBrowserListener != null) {
			internalBrowserListener.onInternalBrowserDismissed(this);
		}
	}

	/** MRAID expand of an inline ad: the ad, or the page of the url, full size in the expanded dialog */
	private void expand(String url) {
		if (isInterstitial() || expandedDialog != null || mraidView == null || mraidView.getState() != YuMeConsts.State.Default) {
			return;
		}
		expandedDialog = new ExpandedDialog(this, getContext());
		if (url != null) {
			secondaryMraidBridge = new MraidBridge(new YuMeWebViewHandler(getContext(), mraidController));
			secondaryMraidBridge.webView.loadUrl(url);
			expandedDialog.addContent(secondaryMraidBridge.webView);
		} else {
			expandedDialog.addContent(mraidView);
		}
		expandedDialog.show();
	}

	/** MRAID close: collapses an expanded ad, closes an interstitial, removes an inline ad */
	private void close() {
		if (isInterstitial()) {
			closeInterstitial();
		} else if (expandedDialog != null) {
			expandedDialog.dismiss();
		} else {
			if (mraidView != null) {
				reportState(mraidView, YuMeConsts.State.Hidden);
				mraidView.setState(YuMeConsts.State.Hidden);
			}
			if (activityListener != null) {
				activityListener.onCloseButtonClick(this);
			}
			removeAd();
		}
	}

	final void onDialogStarted() {
		logger.debug("Ad Dialog shown (" + placementType + ").");
	}

	/** the expanded ad is back in the widget; a dismissed interstitial is closed */
	final void onDialogDismissed() {
		if (isInterstitial()) {
			interstitialDialog = null;
			closeInterstitial();
			return;
		}
		expandedDialog = null;
		if (secondaryMraidBridge != null) {
			secondaryMraidBridge.webView.destroy();
			secondaryMraidBridge = null;
		}
		if (mraidView != null && mraidView.getParent() != this) {
			if (mraidView.getParent() != null) {
				((ViewGroup) mraidView.getParent()).removeView(mraidView);
			}
			addView(mraidView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	final void closeInterstitial() {
		if (mraidView != null) {
			reportState(mraidView, YuMeConsts.State.Hidden);
			mraidView.setState(YuMeConsts.State.Hidden);
		}
		if (!removed && activityListener != null) {
			activityListener.onCloseButtonClick(this);
		}
		removeAd();
	}

	/** the interstitial has ended while the browser shows: closes both */
	final void finishInterstitialApp() {
		if (browserDialog != null) {
			browserDialog.dismiss();
		}
		closeInterstitial();
	}

	/** removes the ad's web views */
	final void removeContent() {
		if (mraidBridge != null) {
			destroyWebView(mraidBridge.webView);
		}
		if (secondaryMraidBridge != null) {
			destroyWebView(secondaryMraidBridge.webView);
		}
		if (vpaidBridge != null) {
			destroyWebView(vpaidBridge.webView);
		}
		mraidBridge = null;
		secondaryMraidBridge = null;
		mraidView = null;
		vpaidBridge = null;
	}

	private static void destroyWebView(WebView webView) {
		webView.stopLoading();
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
	}

	/** removes the ad, on the UI thread, once: its dialogs, its web views and the widget itself */
	public final void removeAd() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(this::removeAd);
			return;
		}
		if (removed) {
			return;
		}
		removed = true;
		if (browserDialog != null) {
			browserDialog.dismiss();
		}
		if (expandedDialog != null) {
			expandedDialog.dismiss();
		}
		if (interstitialDialog != null) {
			interstitialDialog.dismiss();
		}
		removeContent();
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (activityListener != null) {
			activityListener.onAdRemoved(this);
		}
	}
}
