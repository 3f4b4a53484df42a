// Stand-in for the cast companion library's VideoCastManager (not served): a connected cast device that records what it is asked to play.
package com.google.android.libraries.cast.companionlibrary.cast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoCastManager {

    private static VideoCastManager instance;

    // Every media the app asked to play, oldest first.
    public final List<MediaInfo> played = Collections.synchronizedList(new ArrayList<MediaInfo>());

    private final RemoteMediaPlayer remoteMediaPlayer = new RemoteMediaPlayer();
    private boolean stopOnDisconnect;
    private int uiCounter;

    public static synchronized VideoCastManager getInstance() {
        if (instance == null) {
            instance = new VideoCastManager();
        }
        return instance;
    }

    /**
     * Stored but never read here, as no disconnect ever happens.
     */
    public void setStopOnDisconnect(boolean stopOnDisconnect) {
        this.stopOnDisconnect = stopOnDisconnect;
    }

    /**
     * The count is only kept here; in the companion library, the count going to or from zero
     * starts or stops the search for devices.
     */
    public synchronized void incrementUiCounter() {
        uiCounter++;
    }

    public synchronized void decrementUiCounter() {
        uiCounter--;
    }

    /**
     * No method here ever throws NoConnectionException; the companion library throws it when no
     * device is connected.
     */
    public void loadMedia(MediaInfo mediaInfo, boolean autoPlay) throws TransientNetworkDisconnectionException, NoConnectionException {
        played.add(mediaInfo);
        remoteMediaPlayer.load(mediaInfo, autoPlay);
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        remoteMediaPlayer.play();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        remoteMediaPlayer.stop();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        remoteMediaPlayer.pause();
    }

    public void seek(int positionMs) throws TransientNetworkDisconnectionException, NoConnectionException {
        remoteMediaPlayer.seek(positionMs);
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        return remoteMediaPlayer.getPlayerState() == RemoteMediaPlayer.PLAYER_STATE_PLAYING;
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        return remoteMediaPlayer.getMediaInfo() != null;
    }

    // The device reports no duration for media sent without one.
    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        return 0;
    }

    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return remoteMediaPlayer;
    }

    public int getPlaybackStatus() {
        return remoteMediaPlayer.getPlayerState();
    }

    public int getIdleReason() {
        return remoteMediaPlayer.getIdleReason();
    }
}
