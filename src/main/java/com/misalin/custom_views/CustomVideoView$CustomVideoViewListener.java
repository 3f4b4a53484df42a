package com.misalin.custom_views;

public interface CustomVideoView$CustomVideoViewListener {
    public void onStart(CustomVideoView customVideoView);

    void onProgress(CustomVideoView video, long msElapsed, long bufferedProgress,
                    long totalDurationInMs);

    void onComplete2(CustomVideoView video);

    void onError(CustomVideoView video);

    void onCuePoint();
}
