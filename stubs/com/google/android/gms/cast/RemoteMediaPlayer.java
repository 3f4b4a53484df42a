// Stand-in for com.google.android.gms.cast.RemoteMediaPlayer (Google Play services cast, not served): the cast device's player, timed by the device's uptime clock; it plays each media for cast.device.media.ms (a setting, 10 s by default), as the app sends no duration, then reports it finished.
package com.google.android.gms.cast;

import android.os.SystemClock;

public class RemoteMediaPlayer {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;

    private MediaInfo mediaInfo;
    private int playerState = PLAYER_STATE_IDLE;
    private int idleReason = IDLE_REASON_NONE;
    private long positionMs;
    private long playingSince;
    private final long mediaLengthMs = Long.getLong("cast.device.media.ms", 10000);

    public long getApproximateStreamPosition() {
        long position = playerState == PLAYER_STATE_PLAYING ? positionMs + SystemClock.uptimeMillis() - playingSince : positionMs;
        if (playerState == PLAYER_STATE_PLAYING && position >= mediaLengthMs) {
            positionMs = mediaLengthMs;
            playerState = PLAYER_STATE_IDLE;
            idleReason = IDLE_REASON_FINISHED;
        }
        return Math.min(position, mediaLengthMs);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Reading the state runs the local clock, so the player can turn idle with reason finished
     * during this call; the Cast SDK's player changes state only when a status message comes from
     * the device.
     */
    public int getPlayerState() {
        getApproximateStreamPosition();
        return playerState;
    }

    public int getIdleReason() {
        getApproximateStreamPosition();
        return idleReason;
    }

    public void load(MediaInfo mediaInfo, boolean autoPlay) {
        this.mediaInfo = mediaInfo;
        positionMs = 0;
        setState(autoPlay ? PLAYER_STATE_PLAYING : PLAYER_STATE_PAUSED, IDLE_REASON_NONE);
    }

    public void play() {
        setState(PLAYER_STATE_PLAYING, IDLE_REASON_NONE);
    }

    public void pause() {
        setState(PLAYER_STATE_PAUSED, IDLE_REASON_NONE);
    }

    public void stop() {
        setState(PLAYER_STATE_IDLE, IDLE_REASON_CANCELED);
    }

    public void seek(long positionMs) {
        this.positionMs = positionMs;
        playingSince = SystemClock.uptimeMillis();
    }

    private void setState(int playerState, int idleReason) {
        positionMs = getApproximateStreamPosition();
        playingSince = SystemClock.uptimeMillis();
        this.playerState = playerState;
        this.idleReason = idleReason;
    }
}
