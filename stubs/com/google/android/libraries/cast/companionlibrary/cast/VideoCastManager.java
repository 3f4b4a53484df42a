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

    // setStopOnDisconnect
    public void b(boolean stopOnDisconnect) {
        this.stopOnDisconnect = stopOnDisconnect;
    }

    // incrementUiCounter
    public synchronized void g() {
        uiCounter++;
    }

    // decrementUiCounter
    public synchronized void h() {
        uiCounter--;
    }

    // loadMedia
    public void a(MediaInfo mediaInfo, boolean autoPlay) throws TransientNetworkDisconnectionException, NoConnectionException {
        played.add(mediaInfo);
        remoteMediaPlayer.load(mediaInfo, autoPlay);
    }

    // play
    public void T() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        remoteMediaPlayer.play();
    }

    // stop
    public void U() throws TransientNetworkDisconnectionException, NoConnectionException {
        remoteMediaPlayer.stop();
    }

    // pause
    public void V() throws TransientNetworkDisconnectionException, NoConnectionException {
        remoteMediaPlayer.pause();
    }

    // seek
    public void h(int positionMs) throws TransientNetworkDisconnectionException, NoConnectionException {
        remoteMediaPlayer.seek(positionMs);
    }

    // isRemoteMediaPlaying
    public boolean L() throws TransientNetworkDisconnectionException, NoConnectionException {
        return remoteMediaPlayer.getPlayerState() == RemoteMediaPlayer.PLAYER_STATE_PLAYING;
    }

    // isRemoteMediaLoaded
    public boolean N() throws TransientNetworkDisconnectionException, NoConnectionException {
        return remoteMediaPlayer.getMediaInfo() != null;
    }

    // getMediaDuration: the device reports none for media sent without one
    public long P() throws TransientNetworkDisconnectionException, NoConnectionException {
        return 0;
    }

    // getRemoteMediaPlayer
    public RemoteMediaPlayer J() {
        return remoteMediaPlayer;
    }

    // getPlaybackStatus
    public int X() {
        return remoteMediaPlayer.getPlayerState();
    }

    // getIdleReason
    public int Z() {
        return remoteMediaPlayer.getIdleReason();
    }
}
