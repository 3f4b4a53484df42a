/*
 * Translates VPAID bridge callbacks into rich-media listener calls and widget actions.
 * Initialization and click-through are acted on only for the widget's current bridge, and the
 * other events are forwarded whichever bridge sent them. A loaded ad is started at once. When an
 * ad stops or is skipped, an interstitial is closed, or its app is finished if the internal
 * browser is open, while other placements report a stop to the listener.
 */
package com.calrefen.android.plugin.banner;

import android.net.Uri;

import com.calrefen.android.plugin.banner.mraid.YuMeConsts;
import com.calrefen.android.plugin.vpaid.YuMeVPAIDBridgeHandler;
import com.calrefen.android.plugin.vpaid.YuMeVPAIDProperties;

final class VpaidCallbackHandler implements YuMeVPAIDBridgeHandler.CallbackHandler {
	
	/*
	 * Declarations
	 */
	
	private YuMeAdWidget widget;

	/*
	 * Internals
	 */
	
	VpaidCallbackHandler(YuMeAdWidget widget) {
		this.widget = widget;
	}
	
	/*
	 * VPAIDBridgeHandler.CallbackHandler implementation
	 */
	
	@Override
	public void vpaidInitializeAd(final YuMeVPAIDBridgeHandler bridge) {
		// Callbacks from any bridge other than the widget's current VPAID bridge are ignored.
		if (bridge == this.widget.vpaidBridge) {
			if (bridge == this.widget.vpaidBridge)
				this.widget.onVpaidAdInitialize();
			
			// The VPAID web-view handler calls the same method when the page finishes, so either
			// event can start loading.
			widget.ensureStartLoading(bridge);
		}
	}
	
	@Override
	public void vpaidEventAdPaused(YuMeVPAIDBridgeHandler bridge) {
		this.widget.richMediaListener.onAdPaused(this.widget);
	}

	@Override
	public void vpaidEventAdPlaying(YuMeVPAIDBridgeHandler bridge) {
		this.widget.richMediaListener.onAdResume(this.widget);
	}

	@Override
	public void vpaidEventAdError(YuMeVPAIDBridgeHandler bridge) {
		YuMeVPAIDProperties vpaidProperties = bridge.getVPAIDProperties();
		
		YuMeAdWidget.logger.error(vpaidProperties.getAdErrorMsg());
		
		// Only the message "VPAID API Response Timeout", compared ignoring case, is reported as a
		// timeout (true), and every other message reports false.
		if (vpaidProperties.getAdErrorMsg().equalsIgnoreCase("VPAID API Response Timeout"))
			this.widget.richMediaListener.onAdError(this.widget, true);
		else
			this.widget.richMediaListener.onAdError(this.widget, false);
	}

	@Override
	public void vpaidEventAdUserAcceptInvitation(YuMeVPAIDBridgeHandler bridge) {
		this.widget.richMediaListener.onAdUserAcceptInvitation(this.widget);
	}

	@Override
	public void vpaidEventAdUserMinimize(YuMeVPAIDBridgeHandler bridge) {
		this.widget.richMediaListener.onCollapsed(this.widget);
	}

	@Override
	public void vpaidEventAdUserClose(YuMeVPAIDBridgeHandler bridge) {
		this.widget.richMediaListener.onAdUserClose(this.widget);
	}

	@Override
	public void vpaidEventAdSkippableStateChange(YuMeVPAIDBridgeHandler bridge) {
	}

	@Override
	public void vpaidEventAdExpandedChange(YuMeVPAIDBridgeHandler bridge) {
		// Only a change into the expanded state is forwarded. Collapsing is reported through the
		// minimize event instead.
		if (bridge.getVPAIDProperties().getAdExpanded())
			this.widget.richMediaListener.onExpanded(this.widget);
	}

	@Override
	public void vpaidEventAdSizeChange(YuMeVPAIDBridgeHandler bridge) {
	}

	@Override
	public void vpaidEventAdDurationChange(YuMeVPAIDBridgeHandler bridge) {
	}

	@Override
	public void vpaidEventAdRemainingTimeChange(YuMeVPAIDBridgeHandler bridge) {
	}

	@Override
	public void vpaidEventAdImpression(YuMeVPAIDBridgeHandler bridge) {
		this.widget.richMediaListener.onAdImpression(this.widget);
	}

	@Override
	public void vpaidEventAdClickThru(YuMeVPAIDBridgeHandler bridge, String url) {
		if (bridge == this.widget.vpaidBridge) {
			// With a URL, the widget handles it as script-initiated, and the browser flag is set
			// from its scheme: "tel:" gives true, while "https:" gives false. With no URL, the
			// listener is told of the click-through instead.
			if (url != null) {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				
				boolean browserRequired = !scheme.toLowerCase().startsWith("http");
				
				this.widget.handleUrl(url, browserRequired, true);
			} else {
				this.widget.richMediaListener.onAdClickThru(this.widget);
			}
		}
	}

	@Override
	public void vpaidEventAdInteraction(YuMeVPAIDBridgeHandler bridge) {
	}

	@Override
	public void vpaidEventAdVideoFirstQuartile(YuMeVPAIDBridgeHandler bridge) {
		this.widget.richMediaListener.onAdVideoFirstQuartile(this.widget);
	}

	@Override
	public void vpaidEventAdVideoMidpoint(YuMeVPAIDBridgeHandler bridge) {
		this.widget.richMediaListener.onAdVideoMidpoint(this.widget);
	}

	@Override
	public void vpaidEventAdVideoThirdQuartile(YuMeVPAIDBridgeHandler bridge) {
		this.widget.richMediaListener.onAdVideoThirdQuartile(this.widget);
	}

	@Override
	public void vpaidEventAdVideoComplete(YuMeVPAIDBridgeHandler bridge) {
		this.widget.richMediaListener.onAdVideoComplete(this.widget);
	}

	@Override
	public void vpaidEventAdLinearChange(YuMeVPAIDBridgeHandler bridge) {
	}

	@Override
	public void vpaidEventAdLoaded(YuMeVPAIDBridgeHandler bridge) {
		// The ad is started as soon as it reports that it has loaded.
		bridge.VPAIDStartAd();
	}

	@Override
	public void vpaidEventAdStarted(YuMeVPAIDBridgeHandler bridge) {
	}

	@Override
	public void vpaidEventAdStopped(YuMeVPAIDBridgeHandler bridge) {
		// Interstitials are closed by the widget, or the interstitial app is finished when the
		// internal browser is open. Other placements only notify the listener.
		if (widget.placementType == YuMeConsts.PlacementType.Interstitial) {
			if (widget.isInternalBrowserOpen())
				this.widget.finishInterstitialApp();
			else
				this.widget.closeInterstitial();
		} else {
			this.widget.richMediaListener.onAdStopped(this.widget);
		}
	}

	@Override
	public void vpaidEventAdSkipped(YuMeVPAIDBridgeHandler bridge) {
		// A skip is reported only when the ad's skip state is true, but the ad is then closed or
		// reported stopped either way, just as for a stop event.
		YuMeVPAIDProperties vpaidProperties = bridge.getVPAIDProperties();
		
		if (vpaidProperties.getAdSkipState())
			this.widget.richMediaListener.onAdSkipped(this.widget);
		
		if (widget.placementType == YuMeConsts.PlacementType.Interstitial) {
			if (widget.isInternalBrowserOpen())
				this.widget.finishInterstitialApp();
			else
				this.widget.closeInterstitial();
		} else {
			this.widget.richMediaListener.onAdStopped(this.widget);
		}
	}

	@Override
	public void vpaidEventAdVolumeChange(YuMeVPAIDBridgeHandler bridge) {
		// Negative volumes also report muted, because only values above zero count as unmuted.
		YuMeVPAIDProperties vpaidProperties = bridge.getVPAIDProperties();
		
		// A volume of zero is reported as muted
		if (vpaidProperties.getAdVolume() > 0)
			this.widget.richMediaListener.onAdVolumeChange(this.widget, false);
		else
			this.widget.richMediaListener.onAdVolumeChange(this.widget, true);
	}
}
