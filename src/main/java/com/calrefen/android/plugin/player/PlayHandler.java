package com.calrefen.android.plugin.player;

import android.os.SystemClock;
import android.view.View;

import com.calrefen.android.plugin.sdk.YuMeAdInfo;
import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;
import com.calrefen.android.plugin.sdk.YuMePluginException;
import com.calrefen.android.plugin.sdk.YuMeTimelineEventType;

/**
 * Follows the ad being played: its duration and position, and the timeline events (start, quartiles,
 * complete) reported to the plugin.
 */
final class PlayHandler {

    private static final int[] PROGRESS_POINTS = {0, 25, 50, 75, 100};
    private static final YuMeTimelineEventType[] PROGRESS_EVENTS = {YuMeTimelineEventType.START, YuMeTimelineEventType.FIRST_QUARTILE,
            YuMeTimelineEventType.MIDPOINT, YuMeTimelineEventType.THIRD_QUARTILE, YuMeTimelineEventType.COMPLETE};

    private Logger logger = Logger.getInstance();
    private YuMeAdInfo adInfo;

    /** the controller that shows the video */
    PlayController videoDisplay;
    /** the ad's overlays and slates, and the handler of the urls of clicks that are no web pages */
    OverlayManager overlayManager;
    UrlHandler urlHandler = new UrlHandler();
    /** when the slates after the video began (uptime ms), -1 before */
    private long slatesStartMs = -1;

    private int durationMs = 0;
    private int positionSecs = 0;
    private int lastReportedProgress = -1;
    private boolean fullscreen = false;
    private int displayWidth, displayHeight;

    PlayHandler(YuMeAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    final YuMeAdInfo getAdInfo() {
        return this.adInfo;
    }

    /** the video is prepared: reports its duration and the start of the ad */
    final void onVideoReady(int durationMs) {
        this.durationMs = durationMs;
        logger.info("Ad Video ready, Duration: " + durationMs + " ms");
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_SetBaseAssetDuration(durationMs);
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
        reportProgress(0);
    }

    /** a timer tick: reports the quartiles the video has reached, or times out a video that doesn't start */
    final void onTimerTick() {
        PlaybackState state = this.videoDisplay.state;
        if (state.adState == AdPlaybackState.PLAYING) {
            int position = this.videoDisplay.videoView.getCurrentPosition();
            updatePosition(position / 1000);
            if (this.durationMs > 0) {
                int percent = (int) (position * 100L / this.durationMs);
                this.videoDisplay.progressBar.setProgress(percent);
                reportProgress(percent >= 75 ? 75 : percent >= 50 ? 50 : percent >= 25 ? 25 : 0);
            }
        } else if (state.adState == AdPlaybackState.NONE) {
            state.waitTicks++;
            int timeoutSecs = YuMePlayerInterfaceImpl.sdkParams.videoTimeoutInterval;
            if (timeoutSecs > 0 && state.waitTicks * PlayController.TIMER_INTERVAL_MS >= timeoutSecs * 1000) {
                logger.info("AD VIDEO TIMED OUT: not started in " + timeoutSecs + " s");
                state.adState = AdPlaybackState.TIMED_OUT;
                PlayController.notifyPlaybackStatus(YuMePlaybackStatus.TIMED_OUT);
                this.videoDisplay.finishPlayback();
            }
        } else if (state.adState == AdPlaybackState.COMPLETED && this.slatesStartMs >= 0) {
            if (!this.overlayManager.showSlates(state, (int) ((SystemClock.uptimeMillis() - this.slatesStartMs) / 1000))) {
                this.videoDisplay.finishPlayback();
            }
        }
    }

    /** the video has ended: its slates begin, without the video's overlays and the control bar; false if it has none */
    final boolean startSlates() {
        if (!this.overlayManager.hasSlates()) {
            return false;
        }
        PlaybackState state = this.videoDisplay.state;
        new SetOverlaysVisibilityTask(state, false).run();
        new SetControlBarVisibilityTask(state, false, false, false).run();
        this.slatesStartMs = SystemClock.uptimeMillis();
        this.overlayManager.showSlates(state, 0);
        return true;
    }

    /** a touch on the video or on a clickable image: the click is reported and the url it opens shown */
    final void onTouch(View view) {
        String url = (view == this.videoDisplay.videoView) ? this.adInfo.clickThroughUrl : this.overlayManager.getClickThroughUrl(view);
        if (!UrlUtils.isNonEmpty(url)) {
            return;
        }
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_ClickEventOccured(getClickEventInfo());
        } catch (YuMePluginException e) {
            e.printStackTrace();
        }
        new ShowUrlOverlayTask(url).run();
    }

    final void setControlBarVisibility(boolean playVisible, boolean progressVisible, boolean volumeVisible) {
        this.videoDisplay.playButton.setVisibility(playVisible ? View.VISIBLE : View.GONE);
        this.videoDisplay.progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        this.videoDisplay.volumeButton.setVisibility(volumeVisible ? View.VISIBLE : View.GONE);
    }

    final void setOverlaysVisibility(boolean visible) {
        this.overlayManager.setOverlaysVisibility(visible);
    }

    /** reports, once each and in order, the progress points (0, 25, 50, 75, 100 %) up to the given one */
    final void reportProgress(int percent) {
        for (int i = 0; i < PROGRESS_POINTS.length; i++) {
            if (PROGRESS_POINTS[i] > this.lastReportedProgress && PROGRESS_POINTS[i] <= percent) {
                this.lastReportedProgress = PROGRESS_POINTS[i];
                try {
                    YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_TimelineEventOccured(PROGRESS_EVENTS[i], this.positionSecs);
                } catch (YuMePluginException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final int getClickEventInfo() {
        return this.positionSecs;
    }

    final void updatePosition(int positionSecs) {
        this.positionSecs = positionSecs;
    }

    final boolean isFullscreen() {
        return this.fullscreen;
    }

    final void updateDisplaySize(int width, int height, boolean fullscreen) {
        this.displayWidth = width;
        this.displayHeight = height;
        this.fullscreen = fullscreen;
    }
}
