/*
 * Plays one Video at a time through an Android MediaPlayer drawing onto this SurfaceView, keeps
 * the view at 16:9, and reports playback to registered CustomVideoViewListener objects. loadVideo
 * releases any previous player, picks a rendition URL using the shared bandwidth estimate and
 * prepares asynchronously. onPrepared then starts playback if start() was called early or the view
 * is selected. While playing, run() reposts itself on a Handler every 100 ms to send progress,
 * fire a cue point and count down to completion near the end. pause, stopPlayback and clear end
 * that loop through the stopped flag; clear also releases the player and forgets the video.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.misalin.objects.TvVideo;
import com.misalin.objects.TwentyFour7Data;
import com.misalin.objects.Video;
import com.misalin.util.Log;
import com.misalin.util.TvTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A view which is specifically designed for displaying videos. This class keeps
 * the video at a ratio of 16:9.
 */
public class CustomVideoView extends SurfaceView implements Runnable {
    /**
     * Shared by every instance: written by the buffering listener when a load reaches 100% and
     * read by the next loadVideo to choose a rendition, so the first load in the process selects
     * with 0.
     */
    static long bandwidth = 0; // last measured estimate, shared across videos
    /**
     * Seconds from loadVideo to a full buffer; 0 means not yet measured for the current load,
     * which limits the bandwidth computation to once per load.
     */
    double loadTime;
    long loadStartTime;

    /**
     * Set from outside through setCompleted; while true, run() stops playback on its next tick,
     * and clear() skips the abandonment report.
     */
    boolean completed = false;
    /**
     * A start request made before preparation finished; onPrepared starts playback when it sees
     * it.
     */
    boolean shouldPlay = false;
    public Video video;
    boolean prepared = false;
    /**
     * When true, onPrepared starts playback even without a queued start; errorListener carries it
     * over into the automatic reload.
     */
    boolean selected = false;
    private String name;
    /**
     * True while no update loop is scheduled; start() posts run() only when it is true, and run()
     * does nothing and stops reposting while it is true.
     */
    private boolean stopped = true;
    private boolean startTracked = false;
    private boolean completionTracked = false;
    /**
     * Ticks counted since position first came within 2000 ms of the end; start() resets it.
     */
    private int failsafeCount = 0;
    int errorCount = 0;
    int bufferPercent = 0;
    /**
     * Last position in ms sampled by run(); clear() reports it when a TvVideo is abandoned.
     */
    int position = 0;
    /**
     * Copied from video.expanded in loadVideo; when true, run() fires no cue points.
     */
    public boolean live = false;

    /**
     * Cue positions in ms compared against position in run(); each is removed once it fires, and
     * loadVideo sets this to null before each load.
     */
    private Set<Integer> cuePoints;
    private MediaPlayer mediaPlayer;
    ArrayList<CustomVideoViewListener> listeners = new ArrayList<CustomVideoViewListener>();

    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;

    /**
     * Handler on the constructing thread; run() is posted and reposted through it, and
     * cancelUpdates removes pending posts.
     */
    private Handler handler = new Handler();

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // skip player setup in the layout editor
        if (!isInEditMode()) {
            initPlayer();
        }
    }

    public CustomVideoView(Context context) {
        super(context);
        initPlayer();
    }

    // If this view is destroyed, make sure we release the Surface's held by the
    // MediaPlayer
    @Override
    public void onDetachedFromWindow() {
        // In edit mode mediaPlayer is never created, so the catch also absorbs the
        // NullPointerException this call raises there.
        super.onDetachedFromWindow();
        try {
            // release the surface held by the MediaPlayer
            mediaPlayer.release();
        } catch (Exception ignore) {

        }
    }

    /**
     * The three listener objects are built once here; they are attached to each new player by
     * loadVideo, not to the player created in this method.
     */
    private void initPlayer() {
        setDrawingCacheEnabled(true);
        // Set the image format of the surface.
        getHolder().setFormat(PixelFormat.RGBA_8888);
        // note: the media player is not created in edit mode

        if (!isInEditMode()) {
            mediaPlayer = new MediaPlayer();
        }

        preparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaplayer) {
                Log.logDebug(CustomVideoView.this + " isPrepared() isSelected = " + selected + " shouldPlay = "
                        + shouldPlay);
                // prepared must be true before start() runs, since start() only plays when
                // prepared and would otherwise just queue shouldPlay again.
                prepared = true;
                completed = false;
                // start the video if we have a queued start request
                // or we are currently selected
                if (shouldPlay || selected) {
                    start();
                }
            }
        };

        bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Stored for onProgress; stopPlayback and clear reset it to 0.
                bufferPercent = percent;
                // log how much we've buffered before allowing play!
                if (percent < 100) {
                    Log.logDebug(CustomVideoView.this + " onBufferingUpdate() " + percent + "%");
                }

                // once buffering is done, compute the time it took to load
                // and compute the effective bandwidth
                if (percent == 100 && loadTime == 0 && video != null) {
                    // Example: a video with size 8,000,000 fully buffered 4,000 ms after loadVideo
                    // gives loadTime 4.0 and bandwidth 2,000,000, logged as 2,000,000 / 8 / 1024 =
                    // 244 KiB/sec.
                    loadTime = (System.currentTimeMillis() - loadStartTime) / 1000.0;
                    bandwidth = (long) (video.size / loadTime);
                    Log.logDebug(CustomVideoView.this + " Time to load = " + loadTime);
                    Log.logDebug(CustomVideoView.this + " Effective bandwidth = " + bandwidth + "bits/sec");
                    Log.logDebug(CustomVideoView.this + " Effective bandwidth = " + bandwidth / 8 / 1024 + "KiB/sec");
                }
            }
        };

        errorListener = new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaplayer, int arg1, int arg2) {

                // Copies are taken first because clear() below sets video to null and selected to
                // false before the reload needs them.
                Video video = CustomVideoView.this.video;
                boolean wasSelect = selected;

                for (CustomVideoViewListener lst : listeners) {
                    lst.onError(CustomVideoView.this);
                }

                // Only clear() resets errorCount, so the reload happens on the fourth error; the
                // reload's clear() sets the count back to 0.
                errorCount++;
                // attempt to reload the video if there are errors
                if (errorCount > 3) {
                    clear();
                    loadVideo(video, wasSelect);
                }

                Log.logWarning(CustomVideoView.this + " Woops I made an error :( " + arg1);

                // Returning true tells MediaPlayer the error has been handled.
                return true;
            }
        };

    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public final boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying can throw IllegalStateException in some player states, so the
            // prepared guard and the catch make this return false then.
            if (mediaPlayer != null && prepared) {
                return mediaPlayer.isPlaying();
            }

        } catch (Exception e) {
            Log.logCaller();
        }

        return false;
    }

    public final boolean isPrepared() {

        return prepared;
    }

    @Override
    public String toString() {
        // The name from setName prefixes every log line of this view; it is null until setName is
        // called.
        return name;
    }

    public void setShouldPlay(boolean shouldPlay) {
        this.shouldPlay = shouldPlay;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;

    }

    public void setName(String string) {
        this.name = string;

    }

    public final void addListener(CustomVideoViewListener customVideoViewListener) {
        listeners.add(customVideoViewListener);
    }

    // ////////////////////////////////////
    // HELPERS
    // ////////////////////////////////////
    private void cancelUpdates() {
        // Setting the flag makes any later run() return without reposting, and removeCallbacks
        // drops a tick that is already queued.
        stopped = true;
        handler.removeCallbacks(this);
    }

    /**
     * One progress tick: samples the player, notifies listeners, fires at most one cue and
     * advances the completion countdown, then schedules the next tick 100 ms later.
     */
    public void run() {
        try {
            if (!stopped && prepared) {
                // video time values used during progress and other callbacks
                int duration = mediaPlayer.getDuration();
                position = mediaPlayer.getCurrentPosition();

                // A completion marked through setCompleted stops playback here; the rest of this
                // tick still runs with the values sampled above.
                if (completed) {
                    stopPlayback();
                }

                for (CustomVideoViewListener listener : listeners) {
                    listener.onProgress(this, position, bufferPercent, duration);
                }

                // //////////////////////////////////////////
                // TRIGGER CUE POINT EVENTS
                // AT MOST ONE CUE FIRES PER UPDATE
                // DISABLED FOR LIVE VIDEOS
                // //////////////////////////////////////////
                if (cuePoints != null && video != null && !live) {
                    for (Integer cue : cuePoints) {
                        // fire a cue point that lies within 100 ms of the
                        // current position
                        if ((cue > (position - 100)) && (cue < (position + 100))) {
                            for (CustomVideoViewListener listener : listeners) {
                                listener.onCuePoint();
                                Log.logDebug(this + " FIRING CUE POINT!!!!!" + cue);
                            }
                            // Removing the cue makes it fire only once; the break is required
                            // because continuing to iterate the HashSet after removing from it
                            // would throw ConcurrentModificationException.
                            cuePoints.remove(cue);
                            break;
                        }
                    }
                }
                // ///////////////////////////////////////////

                // send complete if the video is about to end
                if ((position >= (duration - 2000) && duration > 0) || failsafeCount > 0) {
                    failsafeCount++;
                    Log.logDebug(this + " Completing From Failsafe count" + failsafeCount);

                    // complete after a number of further updates
                    int timeAdded = 30;
                    // The 31st counted tick, about 3.1 s after the countdown starts at 100 ms
                    // spacing, reports completion and stops playback.
                    if (failsafeCount > timeAdded) {
                        Log.logDebug(this + " Completing From Failsafe");

                        // track TV analytics for the end of the video
                        if (video != null && video instanceof TvVideo
                                && !completionTracked) {
                            TvTracker.trackVideoEnd(((TvVideo) video).videoId);
                            completionTracked = true;
                        }

                        for (CustomVideoViewListener lst : listeners) {
                            lst.onComplete(this);
                        }

                        stopPlayback();

                    }

                }
                // This still posts after stopPlayback above; that next run() returns at once
                // because stopped is true and prepared is false, ending the loop.
                handler.postDelayed(this, 100);
            }
        } catch (Exception e1) {
            // An exception, for example from a released player, skips the repost, so the loop ends
            // until start() posts it again.
            Log.logCaller();
        }
    }

    /*
     * Add a video to the screen and hold it if the user home button is pressed
     * and resume if restored
     */
    public final void loadVideo(Video video, boolean selected) {

        // Per-load state is reset first; loadTime 0 re-arms the bandwidth measurement timed from
        // loadStartTime, and the two tracked flags let analytics fire again for this video.
        cuePoints = null;
        loadTime = 0;
        position = 0;
        this.selected = selected;
        loadStartTime = System.currentTimeMillis();
        startTracked = false;
        completionTracked = false;
        this.video = video;
        if (mediaPlayer != null) {
            // The old player is released and replaced rather than reused; the listeners are
            // attached to the new one below.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        

        if (this.video != null) {
            Log.logDebug(this + " add() " + video.name);
            live = video.expanded;
            try {
                prepared = false;
                // The display is attached before preparing so frames go to this view's surface.
                mediaPlayer.setDisplay(getHolder());
                long videoBandwidth = bandwidth;
                
                String renditionUrl = video.selectRendition(videoBandwidth, getContext());
                Log.logWarning("renditionUrl=" + renditionUrl);
                
                mediaPlayer.setDataSource(renditionUrl);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
                // prepareAsync returns at once; onPrepared arrives later and starts playback if
                // shouldPlay or selected is set.
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                Log.logCaller();
            } catch (SecurityException e) {
                Log.logCaller();
            } catch (IllegalStateException e) {
                Log.logCaller();
            } catch (NullPointerException e){
                Log.logCaller();
            } catch (IOException e) {
                Log.logCaller();
            }
            // Cue points are set up even if setup failed above; a cuePoint of 0 or less means the
            // video has none.
            if (video.cuePoint > 0) {
                cuePoints = new HashSet<Integer>();
                cuePoints.add(video.cuePoint);
            }
        }
    }

    /*
     * Start playback if the video is prepared, otherwise queue the start
     */
    public final void start() {
        Log.logDebug(this + " start() prepared = " + prepared);
        if (prepared) {
            // Resetting the countdown prevents a replay from completing immediately after an
            // earlier run reached the end.
            failsafeCount = 0;
            completed = false;
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                Log.logCaller();
            }
            for (CustomVideoViewListener listener : listeners) {
                listener.onStart(this);
            }
            // track TV analytics for the start of the video
            if (video != null && video instanceof TvVideo && !startTracked) {
                TvTracker.trackVideoStart(((TvVideo) video).videoId);
                startTracked = true;
            }

            // Posting only when stopped ensures repeated start() calls do not schedule parallel
            // update loops.
            if (stopped) {
                handler.post(CustomVideoView.this);
                stopped = false;
            }
            bringToFront();
        } else {
            // Queued start: onPrepared will call start() again once preparation finishes.
            shouldPlay = true;
        }

    }

    /**
     * Completely stops playback.
     */
    public final void stopPlayback() {
        Log.logDebug(this + " stopPLayback()");
        shouldPlay = false;
        bufferPercent = 0;
        cancelUpdates();
        handler.removeCallbacks(null);

        // MediaPlayer.stop can throw IllegalStateException outside its valid states, so it is only
        // called once prepared.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        // With prepared false, later start() calls only queue shouldPlay; in this class
        // preparation happens again only through loadVideo.
        prepared = false;
    }

    public final void pause() {
        Log.logDebug(this + " pause()");
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
        // pause leaves prepared true, so a later start() resumes the player and, because stopped
        // is now true, restarts the update loop.
        cancelUpdates();
    }

    public final void seekTo(int time) {
        try {
            mediaPlayer.seekTo(time);
        } catch (Exception e) {
            Log.logCaller();
        }
    }

    /*
     * Release all resources associated with this view especially the video.
     */
    public final void clear() {
        Log.logDebug(this + " clear()");

        // track abandonment of a TV video
        if (!completed && position > 0 && video instanceof TvVideo) {
            TvTracker.trackVideoAbandoned(((TvVideo) video).videoId, position);
        }

        position = 0;
        errorCount = 0;
        bufferPercent = 0;
        shouldPlay = false;
        completed = false;
        selected = false;
        try {
            if (mediaPlayer != null) {
                // The released player stays referenced; the next loadVideo releases it again and
                // replaces it.
                mediaPlayer.release();
            }
        } catch (Exception e) {
            Log.logCaller();
        }
        prepared = false;
        cancelUpdates();
        video = null;
    }

    // Fix the ratio of the View to 16:9
    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        int trueWidth = MeasureSpec.getSize(widthSpec);
        // fix the height to the 16:9 ratio
        int trueHeight = (int) Math.ceil((trueWidth / 1.777777777));
        int heightSpecSize = 0;

        heightSpecSize = MeasureSpec.getSize(heightSpec);

        if (trueHeight > heightSpecSize) { // If the 16:9 height is larger
            // than the measured height, the video would be cut off,
            // so fit it to the measured height instead.
            trueHeight = heightSpecSize;
            // Example: with only 500 px of height allowed, the width becomes round(500 *
            // 1.777777777) = 889, keeping 16:9 within the limit.
            trueWidth = (int) Math.round((trueHeight * 1.777777777));
        }

        setMeasuredDimension(trueWidth, trueHeight);
    }

    public String getAdTargetUrl() {
        // Returns null unless the current video is a TwentyFour7Data, including when no video is
        // loaded.
        if( video != null && video instanceof TwentyFour7Data ) {
            return ((TwentyFour7Data)video).adUrl;
        } else {
            return null;
        }
    }

    public String getAdCampaignId() {
        if( video != null && video instanceof TwentyFour7Data ) {
            return ((TwentyFour7Data)video).adId;
        } else {
            return null;
        }
    }

    /**
     * Receives playback events; onProgress gets the position and duration in ms and the buffer
     * percent, once per 100 ms tick while the update loop runs.
     */
    public interface CustomVideoViewListener {
        public void onStart(CustomVideoView customVideoView);

        void onProgress(CustomVideoView video, long msElapsed, long bufferedProgress,
                        long totalDurationInMs);

        void onComplete(CustomVideoView video);

        void onError(CustomVideoView video);

        void onCuePoint();
    }
}
