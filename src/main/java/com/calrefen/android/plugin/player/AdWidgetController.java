/*
 * Hosts a rich-media ad in a YuMeAdWidget inside a supplied FrameLayout, and turns the widget's
 * callbacks into plugin player events, progress percentages and playback status. showAd builds the
 * widget, registers this object as all four of its listeners and attaches it. onReceivedAd then
 * arms a timeout for non-interstitial ads. Stop, error, close and finishAd all end in
 * adWidget.removeAd(). The flags finished, clicked, deferredRemoval and adStatus are shared across
 * callbacks and decide which delayed task onAdRemoved schedules before it clears every reference.
 */
package com.calrefen.android.plugin.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrefen.android.plugin.banner.YuMeAdWidget;
import com.calrefen.android.plugin.banner.YuMeAdWidgetDelegate;
import com.calrefen.android.plugin.sdk.YuMeAdInfo;
import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;
import com.calrefen.android.plugin.sdk.YuMePlayerEventType;
import com.calrefen.android.plugin.sdk.YuMePluginException;

import java.util.Map;
import java.util.Timer;

final class AdWidgetController implements YuMeAdWidgetDelegate.ActivityListener, YuMeAdWidgetDelegate.InternalBrowserListener,
        YuMeAdWidgetDelegate.RequestListener, YuMeAdWidgetDelegate.RichMediaListener {

    private static Logger logger = Logger.getInstance();

    private YuMeAdInfo adInfo = null;
    private FrameLayout container = null;
    private YuMeAdWidget adWidget = null;
    private Context appContext = null, activity = null;

    private PlayHandler handler;
    PlayController controller;
    private Timer timer = null;
    private boolean finished = false, clicked = false, deferredRemoval = false;
    /**
     * Fallback used by scheduleTimeout only when the ad info gives no positive duration.
     */
    private int timeoutSeconds = 10;

    /**
     * Set only by onAdError here; a FAILED or TIMED_OUT value makes onAdRemoved take the
     * completion path.
     */
    AdPlaybackState adStatus;

    // handler is PlayHandler
    public AdWidgetController(PlayHandler handler, PlayController controller, FrameLayout container) {
        this.handler = handler;
        this.controller = controller;
        this.container = container;
        // Ad info, activity and context are captured once here; if any is null, showAd later
        // returns false.
        this.adInfo = this.handler.getAdInfo();
        this.activity = PlayController.getActivity();
        this.appContext = PlayController.getContext();
    }

    public boolean showAd() {
        boolean success = false;
        // All five preconditions must hold, including non-empty rich media content; otherwise
        // nothing is created or added and false is returned.
        if (this.activity != null && this.appContext != null && this.adInfo != null
                && container != null && UrlUtils.isNonEmpty(this.adInfo.baseAssetRichMediaContent)) {

            if (this.adInfo.displayPlacementType != null && this.adInfo.displayPlacementType.equalsIgnoreCase("interstitial")) {
                this.adWidget = new YuMeAdWidget(this.activity, true);

                // Uses the whole display in pixels (for example 1080x1920), not the container
                // size, so the interstitial covers the screen.
                DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
                this.adWidget.setLayoutParams(params);
            } else {
                this.adWidget = new YuMeAdWidget(this.activity);
                // MATCH_PARENT is -1, so notifySize below reports -1 for both sides until
                // updateLayout writes pixel sizes.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.adWidget.setLayoutParams(params);
            }
            // The alpha byte is zero, so the background is fully transparent.
            this.adWidget.setBackgroundColor(0x00FF0000);

            this.adWidget.setAdType("VPAID");
            this.adWidget.setRichMediaAdContent(this.adInfo.baseAssetRichMediaContent);
            this.adWidget.setVastAdCreativeData(this.adInfo.adCreativeData);

            // If the device query throws, hardware acceleration is reported as unsupported.
            boolean deviceHASupportStatus = false;
            try {
                deviceHASupportStatus = YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_IsHAAccelerationSupportedByDevice();
            } catch (YuMePluginException e) {
                e.printStackTrace();
            }
            this.adWidget.setHASupportedByDevice(deviceHASupportStatus);

            // Listeners are set before the widget is attached, so callbacks raised once it is in
            // the view tree reach this object.
            this.adWidget.setRequestListener(this);
            this.adWidget.setActivityListener(this);
            this.adWidget.setInternalBrowserListener(this);
            this.adWidget.setRichMediaListener(this);

            this.container.addView(this.adWidget);
            notifySize();

            success = true;
        }

        return success;
    }

    /**
     * Synchronized and guarded by the null check, so at most one timeout timer is armed until
     * cancelTimeout clears it.
     */
    private synchronized void scheduleTimeout() {
        if (timer == null) {
            // A baseAssetDuration of 30 gives 30000 ms; 0 or a negative value falls back to 10 *
            // 1000 = 10000 ms.
            int delay = adInfo.baseAssetDuration > 0 ? adInfo.baseAssetDuration * 1000 : (timeoutSeconds * 1000);
            timer = new Timer();
            timer.schedule(new AdTimeoutTask(this), delay);
        }
    }

    private void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field lets scheduleTimeout arm a new timer later.
            timer = null;
        }
    }

    /**
     * Requires showAd to have created the widget. Setting finished makes onAdRemoved report 100%
     * and schedule the finish task, unless the ad is interstitial or failed.
     */
    final void finishAd() {
        finished = true;
        // While the internal browser is open, removal waits for onInternalBrowserDismissed, which
        // checks deferredRemoval.
        if (adWidget.isInternalBrowserOpen()) {
            deferredRemoval = true;
        } else {
            removeAd();
        }
    }

    final void removeAd() {
        if (adWidget != null) {
            adWidget.removeAd();
        }
    }

    @Override
    public void onFailedToReceiveAd(YuMeAdWidget adWidget, Exception ex) {
        logger.debug("VPAID : onFailedToReceiveAd Exception:" + ex);
        // Reports failure and ends playback, but leaves the widget in place.
        PlayController.notifyPlaybackStatus(YuMePlaybackStatus.FAILED);
        controller.finishPlayback();
    }

    @Override
    public void onReceivedAd(YuMeAdWidget adWidget) {
        if (!adWidget.isInterstitial()){
            scheduleTimeout();
        }
    }

    @Override
    public void onReceivedThirdPartyRequest(YuMeAdWidget adWidget, Map<String, String> urlParameters, Map<String, String> headers) {
    }

    @Override
    public boolean onOpenUrl(YuMeAdWidget adWidget, String url) {
        // Marks the click so that a removal without finished set is treated as an interrupt.
        clicked = true;
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_ClickEventOccured(handler.getClickEventInfo());
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onLeavingApplication(YuMeAdWidget adWidget) {
    }

    @Override
    public void onDetachedFromWindow(YuMeAdWidget adWidget) {
    }

    @Override
    // Close button clicked
    public void onCloseButtonClick(YuMeAdWidget adWidget) {
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.CLOSE);
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
        finished = true;
        cancelTimeout();
        // Acts on the stored widget, not the parameter, and goes through the same teardown as a
        // stop or error.
        this.adWidget.removeAd();
    }

    @Override
    public void onInternalBrowserPresented(YuMeAdWidget adWidget) {
    }

    @Override
    public void onInternalBrowserDismissed(YuMeAdWidget adWidget) {
        // Both flags are set only by finishAd, so only a finish that arrived while the browser was
        // open is completed here.
        if (deferredRemoval && finished) {
            removeAd();
        }
    }

    @Override
    public void onExpanded(YuMeAdWidget adWidget) {
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.EXPAND);
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResized(YuMeAdWidget adWidget, Rect rect) {
    }

    @Override
    public void onCollapsed(YuMeAdWidget adWidget) {
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.COLLAPSE);
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPlayVideo(YuMeAdWidget adWidget, String url) {
        return false;
    }

    @Override
    public void onEventProcessed(YuMeAdWidget adWidget, String event) {
    }

    @Override
    public void onAdImpression(YuMeAdWidget adWidget) {
        // Impression and the four quartile callbacks map to 0, 25, 50, 75 and 100 percent.
        handler.reportProgress(0);
    }

    @Override
    // Click
    public void onAdClickThru(YuMeAdWidget adWidget) {
        clicked = true;
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_ClickEventOccured(handler.getClickEventInfo());
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdVideoFirstQuartile(YuMeAdWidget adWidget) {
        handler.reportProgress(25);
    }

    @Override
    public void onAdVideoMidpoint(YuMeAdWidget adWidget) {
        handler.reportProgress(50);
    }

    @Override
    public void onAdVideoThirdQuartile(YuMeAdWidget adWidget) {
        handler.reportProgress(75);
    }

    @Override
    public void onAdVideoComplete(YuMeAdWidget adWidget) {
        handler.reportProgress(100);
    }

    @Override
    public void onAdVideoStart(YuMeAdWidget adWidget) {
    }

    @Override
    public void onAdResume(YuMeAdWidget adWidget) {
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.RESUME);
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdError(YuMeAdWidget adWidget, boolean timeout) {
        // The timeout flag only chooses the status; either value sends onAdRemoved down the
        // completion branch.
        if (timeout){
            adStatus = AdPlaybackState.TIMED_OUT;
        } else {
            adStatus = AdPlaybackState.FAILED;
        }
        finished = true;
        cancelTimeout();
        this.adWidget.removeAd();
    }

    @Override
    public void onAdPaused(YuMeAdWidget adWidget) {
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.PAUSE);
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdStopped(YuMeAdWidget adWidget) {
        finished = true;
        cancelTimeout();
        this.adWidget.removeAd();
    }

    @Override
    public void onAdUserAcceptInvitation(YuMeAdWidget adWidget) {
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.ACCEPT_INVITATION);
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdUserClose(YuMeAdWidget adWidget) {
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.CLOSE);
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdSkipped(YuMeAdWidget adWidget) {
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.SKIP);
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdVolumeChange(YuMeAdWidget adWidget, boolean isVolumeMuted) {
        try {
            if (isVolumeMuted) {
                YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.MUTE);
            } else {
                YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(YuMePlayerEventType.UNMUTE);
            }
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdRemoved(YuMeAdWidget adWidget) {
        // The branches are checked in order: an interstitial or failed ad completes; a finished ad
        // reports 100% and finishes; a clicked ad interrupts; otherwise nothing is scheduled.
        if (adWidget.isInterstitial() || adStatus == AdPlaybackState.FAILED || adStatus == AdPlaybackState.TIMED_OUT) {
            delayedAdComplete();
        } else if (finished) {
            handler.reportProgress(100);
            delayedAdFinish();
        } else if (clicked) {
            delayedAdInterrupt();
        }
        
        // Runs after the branch choice so that a removal not caused by the timer still stops the
        // pending timeout.
        cancelTimeout();

        if (container != null) {
            container.removeView(this.adWidget);
        }
        // Handler and controller are kept, but adInfo, activity and context are cleared, so a
        // later showAd on this object returns false.
        this.container = null;
        this.adWidget = null;
        this.timer = null;
        this.adInfo = null;
        this.appContext = null;
        this.activity = null;

        // Flags are reset so that they carry nothing into a later removal callback.
        finished = false;
        deferredRemoval = false;
        clicked = false;
    }

    private void delayedAdComplete() {
        final long delayMs = 1000;
        // Each delayed report uses its own Timer and fires 1000 ms after removal.
        new Timer().schedule(new AdCompletionTask(this), delayMs);
    }

    private void delayedAdFinish() {
        final long delayMs = 1000;
        new Timer().schedule(new AdFinishTask(this), delayMs);
    }

    private void delayedAdInterrupt() {
        final long delayMs = 1000;
        new Timer().schedule(new AdInterruptTask(this), delayMs);
    }

    public void updateLayout() {
        if (this.adWidget != null) {
            // The cast relies on the params having become FrameLayout.LayoutParams when the widget
            // was added to the FrameLayout container.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.adWidget.getLayoutParams();
            // In fullscreen the existing params are reapplied unchanged; otherwise the widget
            // takes the player's current pixel size.
            if(!this.handler.isFullscreen()){
                layoutParams.width = this.controller.getPlayerWidth();
                layoutParams.height = this.controller.getPlayerHeight();
            }
            this.adWidget.setLayoutParams(layoutParams);
        }
        notifySize();
    }

    private void notifySize() {
        try {
            if ((this.handler != null) && (this.adWidget != null)) {
                ViewGroup.LayoutParams layoutParams = this.adWidget.getLayoutParams();
                // Reports whatever the params hold, so it can be -1 for MATCH_PARENT; any
                // exception is printed so that layout updates never throw to the caller.
                this.handler.updateDisplaySize(layoutParams.width, layoutParams.height, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
