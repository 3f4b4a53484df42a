/*
 * Defines the contract shared by the local and cast players: playback commands, plus listener
 * lists that each player calls for play, progress, cue point and completion. Both lists are
 * created empty in the constructor. Registration appends without any duplicate check, so a
 * listener added twice receives each event twice.
 */
package com.misalin.video_players;

import com.misalin.objects.TvVideo;
import com.misalin.objects.Video;
import com.misalin.ui.frags.CustomMediaControllerFragment;

import java.util.ArrayList;
import java.util.List;

/****************  This class allows us to  easily support multiple player types ****************/

public abstract class VideoPlayer {
    protected CustomMediaControllerFragment mediaController;
    protected ArrayList<VideoPlayer.VideoPlayerListener> listeners; // Those listening to this video player's events
    protected List<VideoPlayer.OnVideoChangeListener> changeListeners; // those listening to this video player's video changes
    /**
     * Set by MisaLinVideoPlayer.add; the cast controller keeps its item in its own video field
     * instead.
     */
    public TvVideo currentVideo;

    public VideoPlayer() {
        listeners = new ArrayList<VideoPlayer.VideoPlayerListener>();
        changeListeners = new ArrayList<VideoPlayer.OnVideoChangeListener>();
    }

    public abstract boolean isPlaying();

    // add listener for video changes
    public final void addOnVideoChangeListener(VideoPlayer.OnVideoChangeListener lis) {
        changeListeners.add(lis);
    }

    public final void addListener(VideoPlayer.VideoPlayerListener listener) {
        listeners.add(listener);
    }

    public abstract void pause();

    public abstract void start();

    public abstract void seekTo(int position);

    public abstract void add(Video video, boolean autoplay);

    public abstract void stopPlayback();

    public abstract void prepForAd();

    public interface OnVideoChangeListener {

    }

    /**
     * For onProgress, the cast controller passes the previous playback status as
     * secondaryProgress, while the local player passes the view's secondary position.
     */
    public interface VideoPlayerListener {
        public abstract void onPlay();

        public abstract void onComplete();

        public abstract void onProgress(int position, int secondaryProgress, int duration);

        public abstract void onCuePoint();
    }
}
