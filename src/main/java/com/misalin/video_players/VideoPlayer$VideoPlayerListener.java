package com.misalin.video_players;

public interface VideoPlayer$VideoPlayerListener {
    public abstract void onPlay();

    public abstract void onComplete();

    public abstract void onProgress(int position, int secondaryProgress, int duration);

    public abstract void onCuePoint();
}
