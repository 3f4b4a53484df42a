/*
 * Runs one ad playback at a time for the plugin. YuMePlayer_Init must come first: it stores this
 * instance, the plugin and the ad params in static fields that the player's other classes read.
 * YuMePlayer_PlayAd checks its inputs, then builds a PlayHandler and a PlayController that point
 * at each other. onPlaybackEnded clears the pair and reports the status to the plugin. The survey
 * calls hand their web view work to the activity's UI thread.
 */
package com.calrefen.android.plugin.player;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calrefen.android.plugin.sdk.YuMeAdInfo;
import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;
import com.calrefen.android.plugin.sdk.YuMePluginException;
import com.calrefen.android.plugin.sdk.YuMePluginPlayerInterface;
import com.calrefen.android.sdk.YuMeAdParams;
import com.calrefen.android.sdk.YuMeEventType;
import com.calrefen.android.sdk.YuMePlayerException;

/**
 * The plugin's player: it plays the ads the plugin hands it and reports back through YuMePluginPlayerInterface.
 */
public class YuMePlayerInterfaceImpl {

    private static Logger logger = Logger.getInstance();

    /** the player, the plugin it reports to, and the SDK's ad params */
    public static YuMePlayerInterfaceImpl playerInterface = null;
    public static YuMePluginPlayerInterface pluginPlayer = null;
    public static YuMeAdParams sdkParams = null;

    /**
     * A non-null playController marks an ad as playing. Only onPlaybackEnded sets it back to null.
     */
    private PlayHandler playHandler = null;
    private PlayController playController = null;

    public void YuMePlayer_Init(YuMePluginPlayerInterface plugin, YuMeAdParams adParams) {
        playerInterface = this;
        pluginPlayer = plugin;
        sdkParams = adParams;
        logger.info("YuMe Player " + Version.getVersion() + " initialized.");
    }

    /** plays the ad's video in the parent view; call it on the UI thread */
    public void YuMePlayer_PlayAd(YuMeAdInfo adInfo, FrameLayout parentView) throws YuMePlayerException {
        if (adInfo == null || !UrlUtils.isNonEmpty(adInfo.baseAssetUrl)) {
            throw new YuMePlayerException("YuMePlayer_PlayAd(): Invalid Ad Info.");
        }
        if (parentView == null) {
            throw new YuMePlayerException("YuMePlayer_PlayAd(): Invalid Parent View.");
        }
        // A second PlayAd throws until onPlaybackEnded has cleared the controller. Calling
        // YuMePlayer_StopAd does not clear it here.
        if (playController != null) {
            throw new YuMePlayerException("YuMePlayer_PlayAd(): An Ad is already playing.");
        }
        // Stored statically on PlayController, where UrlHandler reads it to start activities. The
        // cast throws ClassCastException if the plugin's context is not an Activity.
        PlayController.activity = (Activity) pluginPlayer.YuMePluginPlayer_GetActivityContext();
        if (PlayController.activity == null) {
            throw new YuMePlayerException("YuMePlayer_PlayAd(): No Activity to play in.");
        }

        // Order matters: the controller is built with the handler, and only then is it set back as
        // the handler's videoDisplay.
        playHandler = new PlayHandler(adInfo);
        playController = new PlayController(parentView, playHandler);
        playHandler.videoDisplay = playController;
        playHandler.overlayManager = new OverlayManager(parentView, adInfo.images);
        // Non-empty rich media content picks playRichMedia. Otherwise the video plays from
        // baseAssetUrl, which the first check already proved non-empty.
        if (UrlUtils.isNonEmpty(adInfo.baseAssetRichMediaContent)) {
            playController.playRichMedia();
        } else {
            playController.play(adInfo.baseAssetUrl);
        }
    }

    public void YuMePlayer_StopAd() {
        if (playController != null) {
            playController.stop();
        }
    }

    public void YuMePlayer_HandleEvent(YuMeEventType eventType) {
        // Only AD_VIEW_RESIZED is handled, and only while an ad plays. Every other event is
        // ignored.
        if (eventType == YuMeEventType.AD_VIEW_RESIZED && playController != null) {
            playController.updateLayout();
        }
    }

    /** shows the survey page over the activity; its status goes back through YuMePluginPlayer_SetSurveyStatus */
    public void YuMePlayer_ShowSurvey(final String url) throws YuMePlayerException {
        final Activity activity = (Activity) pluginPlayer.YuMePluginPlayer_GetActivityContext();
        if (activity == null || !UrlUtils.isNonEmpty(url)) {
            throw new YuMePlayerException("YuMePlayer_ShowSurvey(): No Activity or no Survey Url.");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // android.R.id.content is the activity's content frame. The WebViewHost
                // constructor removes any earlier survey view before adding its own, so one survey
                // page is shown at a time.
                new WebViewHost((FrameLayout) activity.findViewById(android.R.id.content)).loadUrl(url);
            }
        });
    }

    public void YuMePlayer_CloseSurvey() throws YuMePlayerException {
        Activity activity = (Activity) pluginPlayer.YuMePluginPlayer_GetActivityContext();
        if (activity == null) {
            throw new YuMePlayerException("YuMePlayer_CloseSurvey(): No Activity.");
        }
        activity.runOnUiThread(new ResetWebViewTask(new PlaybackState()));
    }

    public void YuMePlayer_DeInit() {
        // Stops the ad first, while pluginPlayer is still set, then clears the static fields.
        YuMePlayer_StopAd();
        playerInterface = null;
        pluginPlayer = null;
        sdkParams = null;
    }

    final PlayHandler getPlayHandler() {
        return playHandler;
    }

    /** the playback has ended: reports it to the plugin */
    final void onPlaybackEnded(YuMePlaybackStatus status) {
        // The plugin is captured before anything is cleared. Nulling the controller and handler
        // before PlaybackFinished lets the plugin start a new ad from inside that callback without
        // getting "already playing".
        YuMePluginPlayerInterface plugin = pluginPlayer;
        playController = null;
        playHandler = null;
        try {
            if (plugin != null) {
                plugin.YuMePluginPlayer_PlaybackFinished(status, true);
            }
        } catch (YuMePluginException e) {
            logger.error("Exception reporting the end of the playback: " + e.getMessage());
        }
    }
}
