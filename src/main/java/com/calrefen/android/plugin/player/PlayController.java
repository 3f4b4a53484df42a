/*
 * Runs one ad's playback inside the container. play() builds a VideoView with a bottom control bar
 * and a repeating timer, while playRichMedia() hands the ad to an AdWidgetController (apiFramework
 * vpaid) or a RichMediaAdController. The MediaPlayer callbacks update state.adState and the static
 * playbackStatus. Completion without slates, an error, stop() or a failed rich media show all lead
 * to finishPlayback(), whose teardown runs once. The static activity must be set before play() or
 * finishPlayback(), because views are built with it and the teardown is posted to its UI thread.
 */
package com.calrefen.android.plugin.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;
import com.calrefen.android.plugin.sdk.YuMePlayerEventType;
import com.calrefen.android.plugin.sdk.YuMePluginException;

import java.util.Timer;

/**
 * Plays an ad's video in a video view inside the parent view, with the playback timer and the control bar (play/pause,
 * progress, volume), and ends the playback with its status.
 */
final class PlayController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        View.OnClickListener {

    static final int TIMER_INTERVAL_MS = 250;

    static Activity activity = null;
    static View dummyImageAdLayout = null;
    /**
     * Static, so it is shared by every instance. It is reset to COMPLETED when each playback
     * starts, and whatever value is set last before the teardown runs is what onPlaybackEnded
     * receives. For example, onError leaves FAILED and stop leaves INTERRUPTED.
     */
    private static YuMePlaybackStatus playbackStatus = YuMePlaybackStatus.COMPLETED;

    private FrameLayout container;
    private PlayHandler handler;
    PlaybackState state = new PlaybackState();
    VideoView videoView;
    private Timer timer;
    private MediaPlayer mediaPlayer;
    private LinearLayout controlBar;
    ImageButton playButton, volumeButton;
    ProgressBar progressBar;
    private boolean muted = false;
    private AdWidgetController adWidgetController;
    private RichMediaAdController richMediaAdController;

    PlayController(FrameLayout container, PlayHandler handler) {
        this.container = container;
        this.handler = handler;
    }

    static Context getActivity() {
        return activity;
    }

    static Context getContext() {
        return YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_GetApplicationContext();
    }

    /** the status the playback ends with */
    static void notifyPlaybackStatus(YuMePlaybackStatus status) {
        // Only records the status. Nothing is reported until finishPlayback's teardown reads it.
        playbackStatus = status;
    }

    /** starts the video, on the UI thread */
    final void play(String url) {
        state.logger.info("Playing Ad Video: " + url);
        new ClearDummyAdLayoutTask(state, container).run();
        playbackStatus = YuMePlaybackStatus.COMPLETED;

        videoView = new VideoView(activity);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        container.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnTouchListener(new OverlayTouchListener());
        addControlBar();
        videoView.setVideoPath(url);
        // Start is requested before the video is prepared. The MediaPlayer itself only arrives
        // later, in onPrepared.
        videoView.start();

        timer = new Timer();
        // The first tick comes after 250 ms, then one every 250 ms, on the Timer's own thread,
        // until finishPlayback cancels it.
        timer.schedule(new UiRunTimerTask(), TIMER_INTERVAL_MS, TIMER_INTERVAL_MS);
    }

    private void addControlBar() {
        Context context = container.getContext();
        controlBar = new LinearLayout(context);
        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        playButton.setOnClickListener(this);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        volumeButton = new ImageButton(context);
        volumeButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        volumeButton.setOnClickListener(this);
        controlBar.addView(playButton);
        // Zero width with weight 1 lets the progress bar take all the space left between the two
        // buttons.
        controlBar.addView(progressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        controlBar.addView(volumeButton);
        container.addView(controlBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** the control bar's buttons: pause or resume the video, mute or unmute it; the plugin hears of it */
    @Override
    public void onClick(View view) {
        YuMePlayerEventType event;
        if (view == playButton) {
            // The action follows the video's real state, not the icon. A playing video is paused
            // and its icon turns to play; in any other state the video is started.
            event = videoView.isPlaying() ? YuMePlayerEventType.PAUSE : YuMePlayerEventType.RESUME;
            if (event == YuMePlayerEventType.PAUSE) {
                videoView.pause();
            } else {
                videoView.start();
            }
            playButton.setImageResource(event == YuMePlayerEventType.PAUSE ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
        } else {
            // The flag is kept so that onPrepared can apply it to a MediaPlayer that does not
            // exist yet. Before preparation, only the flag and the icon change.
            muted = !muted;
            event = muted ? YuMePlayerEventType.MUTE : YuMePlayerEventType.UNMUTE;
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(muted ? 0 : 1, muted ? 0 : 1);
            }
            volumeButton.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
        }
        try {
            // Reported after the change, for either button. A reporting failure is only logged and
            // does not undo the pause, resume or mute.
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_PlayerEventOccured(event);
        } catch (YuMePluginException e) {
            state.logger.error("Exception reporting the Player Event: " + e.getMessage());
        }
    }

    /** shows the rich media ad in an ad widget: VPAID through AdWidgetController, MRAID through RichMediaAdController */
    final void playRichMedia() {
        new ClearDummyAdLayoutTask(state, container).run();
        playbackStatus = YuMePlaybackStatus.COMPLETED;
        boolean shown;
        // Any other apiFramework, including null, goes to the MRAID controller, because
        // equalsIgnoreCase(null) is false.
        if ("vpaid".equalsIgnoreCase(handler.getAdInfo().apiFramework)) {
            adWidgetController = new AdWidgetController(handler, this, container);
            shown = adWidgetController.showAd();
        } else {
            richMediaAdController = new RichMediaAdController(handler, this, container);
            shown = richMediaAdController.createAdView();
        }
        // A false result from either controller ends the playback at once with FAILED, overwriting
        // the COMPLETED set just above.
        if (!shown) {
            notifyPlaybackStatus(YuMePlaybackStatus.FAILED);
            finishPlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (mediaPlayer != null) {
            // Volume 0 or 1 on both channels applies any mute chosen before preparation.
            mediaPlayer.setVolume(muted ? 0 : 1, muted ? 0 : 1);
        }
        state.adState = AdPlaybackState.PLAYING;
        handler.onVideoReady(videoView.getDuration());
        new DisplayBaseStartOverlaysTask(state).run();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        state.adState = AdPlaybackState.COMPLETED;
        // Progress is set to 100 because the last timer tick may have reported less. When
        // startSlates returns true, the playback is not finished here.
        handler.reportProgress(100);
        notifyPlaybackStatus(YuMePlaybackStatus.COMPLETED);
        if (!handler.startSlates()) {
            finishPlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        state.logger.error("Ad Video Playback Error: " + what + ", " + extra);
        state.adState = AdPlaybackState.FAILED;
        notifyPlaybackStatus(YuMePlaybackStatus.FAILED);
        finishPlayback();
        // Returning true marks the error as handled, so VideoView neither shows its own error
        // dialog nor calls onCompletion.
        return true;
    }

    /** interrupts the playback (StopAd, back key) */
    final void stop() {
        notifyPlaybackStatus(YuMePlaybackStatus.INTERRUPTED);
        finishPlayback();
    }

    /** ends the playback: stops the timer and the video, clears the views and reports the status */
    final void finishPlayback() {
        // Checking and setting finished together under the lock lets only the first call go on.
        // Later calls return at once; for example, onError arriving after stop() changes nothing.
        synchronized (this) {
            if (state.finished) {
                return;
            }
            state.finished = true;
            state.busy = true;
        }
        if (timer != null) {
            // Cancelled on the calling thread, before the teardown is posted, so no further ticks
            // are scheduled. A tick already running may still finish.
            timer.cancel();
        }
        // Views may only be changed on the UI thread, and finishPlayback can be reached from other
        // threads, so the teardown is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For a rich media playback, videoView and controlBar were never created, so only
                // the controllers below are removed.
                if (videoView != null) {
                    videoView.stopPlayback();
                    container.removeView(videoView);
                    container.removeView(controlBar);
                }
                if (adWidgetController != null) {
                    adWidgetController.removeAd();
                }
                if (richMediaAdController != null) {
                    richMediaAdController.removeAdView();
                }
                new FinishHandlerTask(state, handler).run();
                new ResetWebViewTask(state).run();
                state.logger.info("Ad Playback Finished: " + playbackStatus);
                // Runs last, after the views and controllers are gone. It reads playbackStatus
                // when the posted task runs, not when finishPlayback was called.
                YuMePlayerInterfaceImpl.playerInterface.onPlaybackEnded(playbackStatus);
            }
        });
    }

    final int getPlayerWidth() {
        return container.getWidth();
    }

    final int getPlayerHeight() {
        return container.getHeight();
    }

    /** the parent view was resized: fit the video view to it again */
    final void updateLayout() {
        // A rich media widget fits itself through its own controller. Only a plain video is
        // resized here, by a task posted to the UI thread.
        if (adWidgetController != null) {
            adWidgetController.updateLayout();
        } else if (richMediaAdController != null) {
            richMediaAdController.updateLayout();
        } else
        activity.runOnUiThread(new SetVideoCoordinatesTask(state, handler));
    }

    final void updateCoordinates() {
        // Needs play() to have run first, since videoView is null before that, and must run on the
        // UI thread. It copies the container's current size, for example 1080x607, to the video
        // view and passes the same two numbers to the handler.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        params.width = getPlayerWidth();
        params.height = getPlayerHeight();
        videoView.setLayoutParams(params);
        handler.updateDisplaySize(params.width, params.height, false);
    }
}
