/*
 * Groups the callback interfaces a YuMeAdWidget reports to. The widget keeps one listener of each
 * kind, set through its setters, and checks each for null before calling it, so any of them may be
 * left unset.
 */
package com.calrefen.android.plugin.banner;

import android.graphics.Rect;

import java.util.Map;

public class YuMeAdWidgetDelegate {

    /** the ad's content: loaded, or not */
    public interface RequestListener {
        void onFailedToReceiveAd(YuMeAdWidget adWidget, Exception exception);
        /**
         * Called once per load: when the MRAID page has finished loading and has been given the
         * MRAID script and ready event, or when the VPAID bridge first reports ready. For an
         * interstitial, showing it full screen is posted right after this call.
         */
        void onReceivedAd(YuMeAdWidget adWidget);
        void onReceivedThirdPartyRequest(YuMeAdWidget adWidget, Map<String, String> properties, Map<String, String> parameters);
    }

    /** what the user does with the ad: urls it opens, leaving the app, closing it; the ad's removal */
    public interface ActivityListener {
        /**
         * Returning true means the listener has handled the url, so the widget opens nothing.
         * False lets the widget show it in the in-app browser or pass it to another app.
         */
        boolean onOpenUrl(YuMeAdWidget adWidget, String url);
        /**
         * Called just before the widget starts an outside activity for a url, even if no installed
         * app can then handle it.
         */
        void onLeavingApplication(YuMeAdWidget adWidget);
        void onDetachedFromWindow(YuMeAdWidget adWidget);
        /**
         * Called on an MRAID close of an inline ad, or when an interstitial is closed while not
         * yet removed, always before removeAd runs.
         */
        void onCloseButtonClick(YuMeAdWidget adWidget);
        /**
         * The last step of removeAd, after the dialogs and web views are gone and the widget has
         * left its parent. The removed flag keeps it to one call.
         */
        void onAdRemoved(YuMeAdWidget adWidget);
    }

    /** the in-app browser the ad opens */
    public interface InternalBrowserListener {
        /**
         * Called only when a new browser dialog is created. A url opened while a browser shows is
         * loaded into it and does not call this again.
         */
        void onInternalBrowserPresented(YuMeAdWidget adWidget);
        void onInternalBrowserDismissed(YuMeAdWidget adWidget);
    }

    /** the device features an MRAID ad may use */
    public interface FeatureSupportHandler {
        Boolean shouldSupportSMS(YuMeAdWidget adWidget);
        Boolean shouldSupportPhone(YuMeAdWidget adWidget);
        Boolean shouldSupportCalendar(YuMeAdWidget adWidget);
        Boolean shouldSupportStorePicture(YuMeAdWidget adWidget);
        boolean shouldStorePicture(YuMeAdWidget adWidget, String url);
        boolean shouldAddCalendarEntry(YuMeAdWidget adWidget, String eventInfo);
    }

    public interface RichMediaListener {
    	abstract void onAdError(YuMeAdWidget adWidget, boolean timeout);
    	abstract void onAdImpression(YuMeAdWidget adWidget);
    	abstract void onAdClickThru(YuMeAdWidget adWidget);
    	abstract void onAdUserAcceptInvitation(YuMeAdWidget adWidget);
    	abstract void onAdUserClose(YuMeAdWidget adWidget);
    	abstract void onAdVideoStart(YuMeAdWidget adWidget);
    	abstract void onAdVideoFirstQuartile(YuMeAdWidget adWidget);
    	abstract void onAdVideoMidpoint(YuMeAdWidget adWidget);
    	abstract void onAdVideoThirdQuartile(YuMeAdWidget adWidget);
    	abstract void onAdVideoComplete(YuMeAdWidget adWidget);
    	abstract void onAdStopped(YuMeAdWidget adWidget);
    	abstract void onAdPaused(YuMeAdWidget adWidget);
    	abstract void onAdResume(YuMeAdWidget adWidget);
    	abstract void onAdSkipped(YuMeAdWidget adWidget);
    	abstract void onAdVolumeChange(YuMeAdWidget adWidget, boolean muted);
    	abstract void onExpanded(YuMeAdWidget adWidget);
    	abstract void onCollapsed(YuMeAdWidget adWidget);
    	abstract void onResized(YuMeAdWidget adWidget, Rect frame);
    	/**
    	 * True means the listener plays the video itself. False, or no listener at all, shows the
    	 * url in the in-app browser's video page.
    	 */
    	abstract boolean onPlayVideo(YuMeAdWidget adWidget, String url);
    	abstract void onEventProcessed(YuMeAdWidget adWidget, String event);
    }
}
