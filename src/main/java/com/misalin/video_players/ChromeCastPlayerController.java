/*
 * Plays videos on a cast receiver through VideoCastManager. add builds a MediaInfo from a Video,
 * loads it and starts a poll loop. run re-posts itself on the Handler every 100 ms while stopped
 * is false. Each tick it detects that the media has loaded, reports progress to listeners, fires
 * ad cue-point tracking and detects that playback has finished. A start() made before the media is
 * loaded is remembered in startPending and replayed by the tick that sees the media loaded.
 * Tracking URLs are requested off the main thread through TrackMediaAsyncTask.
 */
package com.misalin.video_players;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.misalin.objects.TvVideo;
import com.misalin.objects.TwentyFour7Data;
import com.misalin.objects.Video;
import com.misalin.util.Log;
import com.misalin.util.TvTracker;

import java.util.ArrayList;

import org.json.JSONObject;
import android.os.AsyncTask;
import com.misalin.http.TrackMediaRequest;

public class ChromeCastPlayerController extends VideoPlayer implements Runnable {

    static long sequence = 0;
    public Video video;
    public boolean hasPostAd = false;
    VideoCastManager castManager;
    /**
     * Last playback status read from the cast manager, with previousStatus holding the one before
     * it; both are -1 until the first tick.
     */
    int previousStatus = -1;
    int status = -1;
    int resetCount = 0;
    Context context;
    double playbackPosition;
    private boolean cueFired = false;
    /**
     * True whenever no tick is scheduled; startPolling posts only when this is true, so at most
     * one poll chain runs.
     */
    private boolean stopped = true;
    private boolean startPending = false;
    /**
     * Set by the first tick that sees the remote media loaded, and cleared by add and
     * stopPlayback; start, pause and isPlaying act on the receiver only while it is true.
     */
    private boolean prepared = false;
    private boolean hasAdCues = false;
    private boolean notifyPlay = false;
    private int seekPosition = 0;
    /**
     * Counts exceptions thrown inside ticks since the last startPolling; polling ends once it
     * passes 20000.
     */
    private int errorCount = 0;
    private Handler handler = new Handler();
    private TvVideo pendingVideo = null;
    private long startTime;
    private ArrayList<String> adStartUrls;
    private ArrayList<String> adEndUrls;
    /**
     * Cue point in milliseconds; after firing it is set to -99999999 so the match window can never
     * hit again.
     */
    private int cuePointTime;

    public ChromeCastPlayerController(VideoCastManager castManager) {
        this.castManager = castManager;
    }

    @Override
    public void run() {
        if (stopped == false) {
            // Past the error limit the tick sets stopped and returns without re-posting, which
            // ends the loop.
            if (errorCount > 20000)
                stopped = true;//stop polling
            else {
                try {

                    // A video duration of 0 falls back to the duration reported by the receiver.
                    int durationMs = (int) video.durationMs;
                    if (durationMs == 0) {
                        durationMs = (int) castManager.getMediaDuration();
                    }
                    long positionMs = castManager.getRemoteMediaPlayer().getApproximateStreamPosition();
                    // Runs once per loaded item, because prepared stays true until the next add or
                    // stopPlayback. For a TwentyFour7Data, trackAdStart is called inside the loop,
                    // so three impression URLs give three trackAdStart calls and three requests.
                    if (!prepared && castManager.isRemoteMediaLoaded()) {
                        prepared = true;
                        cueFired = false;
                        if (video instanceof TwentyFour7Data) {
                            for (String url : ((TwentyFour7Data) video).impressionUrls) {
                                TvTracker.trackAdStart(((TwentyFour7Data) video).adUrl, ((TwentyFour7Data) video).adId);
                                new ChromeCastPlayerController.TrackMediaAsyncTask(this)
                                        .execute(new String[]{url});
                            }

                        }
                        if (notifyPlay) {
                            for (VideoPlayer.VideoPlayerListener lis : listeners)
                                lis.onPlay();
                        }
                        // a start asked for before the media was ready
                        if (startPending) {
                            startPending = false;
                            start();
                        }
                    }
                    // The status from the previous tick is what listeners receive as the second
                    // onProgress argument.
                    previousStatus = status;
                    status = castManager.getPlaybackStatus();
                    for (VideoPlayer.VideoPlayerListener lis : listeners)
                        lis.onProgress((int) positionMs, previousStatus, durationMs);
                    if (hasAdCues) {
                        // Fires when the position is within 100 ms either side of the cue point.
                        // For example, with cue 30000 and position 29950, 30000 > 29850 and 30000
                        // < 30050, so it fires. hasAdCues is only set for TwentyFour7Data, which
                        // makes the casts here hold.
                        if (cuePointTime > positionMs - 100 && cuePointTime < positionMs + 100) {
                            TvTracker.trackAdCuePoint(((TwentyFour7Data) video).adUrl, ((TwentyFour7Data) video).adId);
                            for (String url : adEndUrls)
                                new ChromeCastPlayerController.TrackMediaAsyncTask(this)
                                        .execute(new String[]{url});
                            cuePointTime = -99999999;
                            Log.info(this + " FIRING AD CUE POINT!!!!!");
                        }
                    }
                    // Player state 1 with idle reason 1 is the Cast SDK's idle state with reason
                    // "finished", so this branch handles the end of the media.
                    if (status == 1 && castManager.getIdleReason() == 1) {

                        // cueFired makes completion handling run once per loaded item. The loop
                        // and the receiver are stopped before the listeners hear onComplete, and
                        // the pending video is loaded first when the expanded video's option is
                        // checked.
                        if (cueFired == false && prepared) {
                            stopPolling();
                            castManager.stop();
                            cueFired = true;
                            stopped = true;
                            if (this.video.expanded && this.mediaController.isOptionChecked() && pendingVideo != null) {
                                add(pendingVideo, this.mediaController.isOptionChecked());

                            }
                            for (VideoPlayer.VideoPlayerListener lis : listeners)
                                lis.onComplete();
                        }
                    }
                } catch (Exception e) {
                    // The exception is counted and the tick still re-posts itself below, so a
                    // passing failure is retried 100 ms later.
                    errorCount++;
                    Log.error();
                }
                handler.postDelayed(this, 100);
            }
        }//not stopped

    }


    @Override
    public final void start() {
        Log.info(this + " start() " + "prepared = " + prepared);
        // Without loaded media the request is only recorded; the tick that marks the item prepared
        // calls start again.
        if (prepared) {
            seekPosition = 0;
            cueFired = false;
            try {
                // Failures of play are logged only, and listeners still receive onPlay.
                castManager.play();
            } catch (Exception e) {//CastException TransientNetworkDisconnectionException NoConnectionException
                Log.error();
            }
            for (VideoPlayer.VideoPlayerListener lis : listeners) {
                lis.onPlay();
            }
            startPolling();
        } else
            startPending = true;
    }

    @Override
    public final void add(Video video, boolean notifyPlay) {
        Log.info(this + " add() " + video.name);
        // Only non-TvVideo items or a TvVideo with mediaType 0 are loaded; any other item leaves
        // all state untouched.
        if (!(video instanceof TvVideo) || ((TvVideo) video).mediaType == 0) {
            this.pendingVideo = null;
            adStartUrls = new ArrayList<String>();
            adEndUrls = new ArrayList<String>();
            playbackPosition = 0;
            this.notifyPlay = notifyPlay;
            startTime = System.currentTimeMillis();
            prepared = false;
            this.video = video;
            this.hasPostAd = video.expanded;
            cueFired = false;
            JSONObject customData = new JSONObject();
            // build the metadata shown on the cast device
            MediaMetadata mediaMetadata = new MediaMetadata(1);
            // A TwentyFour7Data is cast as an advertisement with cue-point tracking. Any other
            // accepted item is cast to TvVideo to read its two image URLs.
            if (video instanceof TwentyFour7Data) {
                hasAdCues = true;
                this.cuePointTime = ((TwentyFour7Data) video).cuePoint;
                for (String url : ((TwentyFour7Data) video).trackingUrls)
                    adStartUrls.add(url);
                for (String url : ((TwentyFour7Data) video).clickUrls)
                    adEndUrls.add(url);
                mediaMetadata.putString("com.google.android.gms.cast.metadata.TITLE", "Advertisement");
            } else {
                TvVideo vid = ((TvVideo) video);
                mediaMetadata.putString("com.google.android.gms.cast.metadata.TITLE", video.name);
                mediaMetadata.addImage(new WebImage(Uri.parse(vid.thumbnailUrl)));
                mediaMetadata.addImage(new WebImage(Uri.parse(vid.videoStillUrl)));
                hasAdCues = false;
            }
            // Content-type detection relies on this first selectRendition result, while the
            // builder below makes a second call, so both calls must return the same URL. A URL
            // containing m3u8 gets the HLS MIME type; any other URL gets mp4.
            String mediaUrl = video.selectRendition(9999999, this.context);
            String cType;
            if (mediaUrl.contains("m3u8"))
                cType = "application/vnd.apple.mpegurl";
            else
                cType = "video/mp4";

            MediaInfo.Builder mediaInfoBuiler =
                    new MediaInfo.Builder(video.selectRendition(9999999, this.context))
                            .setContentType(cType)
                            .setMetadata(mediaMetadata)
                            .setCustomData(customData);
            // stream type depends on whether the url is an HLS playlist
            if (mediaUrl.contains("m3u8"))
                mediaInfoBuiler.setStreamType(2);
            else
                mediaInfoBuiler.setStreamType(1);
            MediaInfo mediaInfo = mediaInfoBuiler.build();
            try {
                // notifyPlay is passed as the autoplay flag. Polling starts only if loadMedia does
                // not throw; after a NoConnectionException, a later startPolling resets
                // errorCount.
                castManager.loadMedia(mediaInfo, notifyPlay);
                startPolling();
            } catch (TransientNetworkDisconnectionException e) {
                Log.error();
            } catch (NoConnectionException e) {
                errorCount++;
                Log.error();
            }

        }
    }

    @Override
    public final void seekTo(int timeMs) {
        try {
            castManager.seek(timeMs);
        } catch (Exception e) {//CastException TransientNetworkDisconnectionException NoConnectionException
            Log.error();
        }
    }

    @Override
    public final void stopPlayback() {
        Log.info(this + " stopPLayback()");
        // Clearing startPending and prepared means a later start() waits for a fresh load rather
        // than playing the old item.
        startPending = false;
        prepared = false;
        resetCount = 0;
        stopPolling();
        handler.removeCallbacks(null);
        if (castManager != null)
            try {
                castManager.stop();
            } catch (CastException | TransientNetworkDisconnectionException |
                    NoConnectionException e) {
                Log.error();
            }

    }

    @Override
    public final void prepForAd() {

    }

    @Override
    public final boolean isPlaying() {
        // Returns false before the media is prepared and when the connection calls throw.
        if (castManager != null && prepared) {
            try {
                return castManager.isRemoteMediaPlaying();
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                Log.error();
            }
        }
        return false;
    }

    private void startPolling() {
        // Posting only from the stopped state prevents two tick chains. errorCount restarts at
        // zero with each new chain.
        if (stopped == true) {
            handler.post(this);
            stopped = false;
            errorCount = 0;
        }
    }

    private void stopPolling() {
        Log.d("stopRunnable()");
        // The flag stops a tick that is already running from re-posting, and removeCallbacks drops
        // the one already queued.
        stopped = true;
        handler.removeCallbacks(this);
    }

    @Override
    public final void pause() {
        Log.info(this + " pause()");
        // The receiver is paused only once the media is prepared, but polling stops in every case;
        // progress and completion stay silent until start() restarts the loop.
        if (castManager != null && prepared) {
            try {
                castManager.pause();
            } catch (CastException | TransientNetworkDisconnectionException |
                    NoConnectionException e) {
                Log.error();
            }
        }
        stopPolling();
    }

    /**
     * Sends one tracking URL per execute call on a background thread. The raw doInBackground takes
     * the first element of the string array and hands it to the typed overload, which calls
     * TrackMediaRequest.track and returns null.
     */
    static class TrackMediaAsyncTask extends AsyncTask {
        final ChromeCastPlayerController controller;

        private TrackMediaAsyncTask(ChromeCastPlayerController controller) {
            this.controller = controller;
        }

        protected Long doInBackground(String s) {
            Log.info("TrackMediaAsync doInBackground()");
            TrackMediaRequest.track(s);
            return null;
        }

        @Override
        protected Object doInBackground(Object aobj[]) {
            return doInBackground(((String[]) aobj)[0]);
        }
    }
}
