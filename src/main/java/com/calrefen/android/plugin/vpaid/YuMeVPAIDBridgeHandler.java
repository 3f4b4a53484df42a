package com.calrefen.android.plugin.vpaid;

import android.net.Uri;

import org.json.JSONObject;

/**
 * The bridge between a VPAID creative in its web view and the ad widget: it loads the creative with the bridge
 * script, calls the creative's VPAID methods (initAd, startAd) and hands the events the creative fires, which the
 * bridge script sends as vpaid://Event?properties urls, to its CallbackHandler.
 */
public class YuMeVPAIDBridgeHandler {

	/** the VPAID events of the ad */
	public interface CallbackHandler {
		/**
		 * Fired once the bridge script has subscribed to every event, which is the point at which
		 * VPAIDInitAd can reach yumeVPAID.
		 */
		void vpaidInitializeAd(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdPaused(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdPlaying(YuMeVPAIDBridgeHandler bridge);

		/**
		 * The creative's error message is not passed here; read it from getVPAIDProperties(),
		 * which handleEvent has already updated.
		 */
		void vpaidEventAdError(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdUserAcceptInvitation(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdUserMinimize(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdUserClose(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdSkippableStateChange(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdExpandedChange(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdSizeChange(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdDurationChange(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdRemainingTimeChange(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdImpression(YuMeVPAIDBridgeHandler bridge);

		/**
		 * The url is the creative's click-through argument, or null when it gave none or gave an
		 * empty one.
		 */
		void vpaidEventAdClickThru(YuMeVPAIDBridgeHandler bridge, String url);

		void vpaidEventAdInteraction(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdVideoFirstQuartile(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdVideoMidpoint(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdVideoThirdQuartile(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdVideoComplete(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdLinearChange(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdLoaded(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdStarted(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdStopped(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdSkipped(YuMeVPAIDBridgeHandler bridge);

		void vpaidEventAdVolumeChange(YuMeVPAIDBridgeHandler bridge);
	}

	/** subscribes to the creative's events and sends each with the ad's properties; then asks for initAd */
	static final String BRIDGE_JS = "(function(){var ad=getVPAIDAd();window.yumeVPAID=ad;"
			+ "function send(e,q){window.location='vpaid://'+e+'?'+q;}"
			+ "['AdLoaded','AdStarted','AdStopped','AdSkipped','AdSkippableStateChange','AdSizeChange','AdLinearChange',"
			+ "'AdDurationChange','AdExpandedChange','AdRemainingTimeChange','AdVolumeChange','AdImpression',"
			+ "'AdVideoFirstQuartile','AdVideoMidpoint','AdVideoThirdQuartile','AdVideoComplete','AdClickThru',"
			+ "'AdInteraction','AdUserAcceptInvitation','AdUserMinimize','AdUserClose','AdPaused','AdPlaying','AdError']"
			+ ".forEach(function(e){ad.subscribe(function(a){send(e,'expanded='+ad.getAdExpanded()"
			+ "+'&skippableState='+ad.getAdSkippableState()+'&volume='+ad.getAdVolume()"
			+ "+'&message='+encodeURIComponent(e=='AdError'?a:'')+'&url='+encodeURIComponent(e=='AdClickThru'&&a?a:''));},e);});"
			+ "send('initializeAd','');})();";

	public final YuMeVPAIDWebViewHandler webView;
	private final CallbackHandler callbackHandler;
	/**
	 * Updated from each event's query before the callback runs, so a handler reads the values
	 * current at that event.
	 */
	private final YuMeVPAIDProperties properties = new YuMeVPAIDProperties();

	public YuMeVPAIDBridgeHandler(YuMeVPAIDWebViewHandler webView, CallbackHandler callbackHandler) {
		this.webView = webView;
		this.callbackHandler = callbackHandler;
	}

	public YuMeVPAIDProperties getVPAIDProperties() {
		return properties;
	}

	/** loads the creative, its script or the url of its script, into a page with the bridge script */
	public void loadAd(String creative) {
		boolean isUrl = creative.startsWith("http://") || creative.startsWith("https://") || creative.startsWith("file:");
		// The creative's script comes before BRIDGE_JS, so getVPAIDAd is defined when the bridge
		// script runs.
		String page = "<html><head><script" + (isUrl ? " src=\"" + creative + "\">" : ">" + creative)
				+ "</script><script>" + BRIDGE_JS + "</script></head><body style=\"margin:0\"></body></html>";
		webView.loadDataWithBaseURL(isUrl ? creative : null, page, "text/html", "UTF-8", null);
	}

	public void VPAIDInitAd(int width, int height, String creativeData) {
		// The arguments are width, height, view mode 'normal', bitrate -1 and the creative data as
		// AdParameters. JSONObject.quote makes the data a JavaScript string literal, so {"a":1}
		// arrives as "{\"a\":1}" and quotes or line breaks cannot end the call early.
		webView.loadUrl("javascript:yumeVPAID.initAd(" + width + "," + height + ",'normal',-1,{AdParameters:"
				+ JSONObject.quote(creativeData) + "},{})");
	}

	public void VPAIDStartAd() {
		// Needs yumeVPAID, so it only works after the bridge script has run.
		webView.loadUrl("javascript:yumeVPAID.startAd()");
	}

	/** takes a vpaid://Event?properties url of the bridge script: keeps the properties and hands on the event */
	public void handleEvent(String url) {
		Uri uri = Uri.parse(url);
		String event = uri.getHost();
		// Each property is updated only when its key is present; initializeAd sends an empty
		// query, so it changes none. Boolean.parseBoolean treats any text other than true, in any
		// case, as false, "undefined" included.
		if (uri.getQueryParameter("expanded") != null)
			properties.setAdExpanded(Boolean.parseBoolean(uri.getQueryParameter("expanded")));
		if (uri.getQueryParameter("skippableState") != null)
			properties.setAdSkipState(Boolean.parseBoolean(uri.getQueryParameter("skippableState")));
		// A volume that does not parse, such as "undefined", falls back to 1; "0.5" is stored as
		// 0.5.
		if (uri.getQueryParameter("volume") != null) {
			try {
				properties.setAdVolume(Float.parseFloat(uri.getQueryParameter("volume")));
			} catch (NumberFormatException e) {
				properties.setAdVolume(1);
			}
		}
		// The bridge sends message= with an empty value for every event except AdError, so each
		// other event resets the error message to an empty string.
		if (uri.getQueryParameter("message") != null)
			properties.setAdErrorMsg(uri.getQueryParameter("message"));
		String clickUrl = uri.getQueryParameter("url");

		// A missing host becomes an empty string and the name is lowercased, so matching ignores
		// case; unknown or missing events are dropped by the default branch.
		switch (event == null ? "" : event.toLowerCase()) {
			case "initializead": callbackHandler.vpaidInitializeAd(this); break;
			case "adloaded": callbackHandler.vpaidEventAdLoaded(this); break;
			case "adstarted": callbackHandler.vpaidEventAdStarted(this); break;
			case "adstopped": callbackHandler.vpaidEventAdStopped(this); break;
			case "adskipped": callbackHandler.vpaidEventAdSkipped(this); break;
			case "adskippablestatechange": callbackHandler.vpaidEventAdSkippableStateChange(this); break;
			case "adsizechange": callbackHandler.vpaidEventAdSizeChange(this); break;
			case "adlinearchange": callbackHandler.vpaidEventAdLinearChange(this); break;
			case "addurationchange": callbackHandler.vpaidEventAdDurationChange(this); break;
			case "adexpandedchange": callbackHandler.vpaidEventAdExpandedChange(this); break;
			case "adremainingtimechange": callbackHandler.vpaidEventAdRemainingTimeChange(this); break;
			case "advolumechange": callbackHandler.vpaidEventAdVolumeChange(this); break;
			case "adimpression": callbackHandler.vpaidEventAdImpression(this); break;
			case "advideofirstquartile": callbackHandler.vpaidEventAdVideoFirstQuartile(this); break;
			case "advideomidpoint": callbackHandler.vpaidEventAdVideoMidpoint(this); break;
			case "advideothirdquartile": callbackHandler.vpaidEventAdVideoThirdQuartile(this); break;
			case "advideocomplete": callbackHandler.vpaidEventAdVideoComplete(this); break;
			case "adclickthru": callbackHandler.vpaidEventAdClickThru(this, clickUrl == null || clickUrl.isEmpty() ? null : clickUrl); break;
			case "adinteraction": callbackHandler.vpaidEventAdInteraction(this); break;
			case "aduseracceptinvitation": callbackHandler.vpaidEventAdUserAcceptInvitation(this); break;
			case "aduserminimize": callbackHandler.vpaidEventAdUserMinimize(this); break;
			case "aduserclose": callbackHandler.vpaidEventAdUserClose(this); break;
			case "adpaused": callbackHandler.vpaidEventAdPaused(this); break;
			case "adplaying": callbackHandler.vpaidEventAdPlaying(this); break;
			case "aderror": callbackHandler.vpaidEventAdError(this); break;
			default: break;
		}
	}
}
