/*
 * Adapts a CustomVideoView to the VideoPlayer contract. Commands go straight to the view, and the
 * view's callbacks, registered in the constructor, are forwarded to every listener. Visibility is
 * controlled by moving the view: x = 9999 hides it for an ad and x = 0 shows it again. prepForAd
 * sets postAdPending and add clears it; while it is set, onStart pauses the view immediately.
 * stopPlayback hands the clearing of the view to the Handler rather than doing it inline.
 */
package com.misalin.video_players;

import android.os.Handler;

import com.misalin.custom_views.CustomVideoView;
import com.misalin.objects.TvVideo;
import com.misalin.objects.Video;
import com.misalin.ui.frags.CustomMediaControllerFragment;
import com.misalin.util.Log;

import java.util.Iterator;

public class MisaLinVideoPlayer extends VideoPlayer implements CustomVideoView.CustomVideoViewListener {


    /**
     * While true, each start event from the view is paused at once, keeping the video held behind
     * the ad.
     */
    public boolean postAdPending = false;
    CustomVideoView videoView;//The main player for video playback
    private Handler handler;

    public MisaLinVideoPlayer(CustomVideoView videoView, CustomMediaControllerFragment mediaController) {
        this.videoView = videoView;
        this.videoView.setName("PLAYER1");
        handler = new Handler();
        this.mediaController = mediaController;
        videoView.addListener(this);
    }

    @Override
    public final boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public final void pause() {
        Log.info("pause()");
        // Pauses only a prepared view that is playing; otherwise the call has no effect.
        if (videoView.isPrepared() && videoView.isPlaying())
            videoView.pause();
    }

    @Override
    public final void start() {
        Log.info("start()");
        mediaController.setTouchEnabled(true);
        videoView.setX(0);//make visible
        videoView.bringToFront();
        videoView.start();
    }

    @Override
    public final void seekTo(int position) {
        Log.info("seekTo()");
        videoView.seekTo(position);
    }

    @Override
    public final void add(Video video, boolean autoplay) {
        // Every item must be a TvVideo. Items whose mediaType is not 0 are ignored, and
        // currentVideo keeps the previous item.
        TvVideo vid = (TvVideo) video;
        if (vid.mediaType == 0) {
            postAdPending = false;
            videoView.setCompleted(false);
            mediaController.setTouchEnabled(true);
            Log.info("setSelectedVideo()");
            videoView.clear();
            videoView.setX(0);//make visible
            videoView.bringToFront();
            videoView.loadVideo(vid, autoplay);
            currentVideo = vid;
        }
    }

    @Override
    public final void prepForAd() {
        Log.info("prepForAd()");
        videoView.setX(9999);//make invisible
        postAdPending = true;
        pause();
    }

    @Override
    public final void stopPlayback() {
        Log.info("stopAndClearAll()");
        handler.post(new ClearVideoRunnable(this));
    }

    @Override
    public final void onProgress(CustomVideoView videoView, long position, long secondary, long duration) {
        Iterator<VideoPlayer.VideoPlayerListener> playerIter = listeners.iterator();
        // Throttles the verbose log to positions whose remainder modulo 1000 is below 100; for
        // example 12050 is logged and 12150 is not.
        if (position % 1000 < 100)
            Log.verbose(videoView + "POSITION: " + position + " DURATION " + duration + " Secondary = " + secondary);
        while (playerIter.hasNext())
            playerIter.next().onProgress((int) position, (int) secondary, (int) duration);
    }

    @Override
    public final void onStart(CustomVideoView videoView) {
        Log.info(videoView + " onPlay()");
        Iterator<VideoPlayer.VideoPlayerListener> playerIter = listeners.iterator();
        this.videoView.setX(0);//make visible
        this.videoView.bringToFront();
        // Pauses the view as soon as it starts while an ad is pending.
        if (this.postAdPending)
            videoView.pause();
        // The seek runs on every start event, not only the first, whenever the video carries a
        // positive seekPoint.
        if (videoView.video != null && videoView.video.seekPoint > 0) {
            Log.info("Setting player  seek point: " + videoView.video.seekPoint);
            videoView.seekTo(videoView.video.seekPoint);
        }
        while (playerIter.hasNext())
            playerIter.next().onPlay();
    }

    @Override
    public final void onComplete(CustomVideoView videoView) {
        Log.info("  onComplete() HasPostAd =" + videoView.live);
        for (VideoPlayer.VideoPlayerListener lis : listeners)
            lis.onComplete();
    }

    @Override
    public final void onCuePoint() {
        Log.info("OnCuePoint()");
        for (VideoPlayer.VideoPlayerListener lis : listeners)
            lis.onCuePoint();
    }

    @Override
    public final void onError(CustomVideoView videoView) {
        // the playback ended in an error: the listeners stop waiting for it
        for (VideoPlayer.VideoPlayerListener lis : listeners) {
            lis.onComplete();
        }

        Log.d("ERROR");
    }

    /**
     * Clears the view later on the handler's thread, so stopPlayback returns before the view is
     * cleared.
     */
    static class ClearVideoRunnable implements Runnable {

        final MisaLinVideoPlayer player;

        @Override
        public void run() {
        
            player.videoView.clear();
        }

        ClearVideoRunnable(MisaLinVideoPlayer player) {
            this.player = player;
        }
    }
}
