package com.calrefen.android.plugin.player;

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
        }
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
