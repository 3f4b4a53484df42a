package com.calrefen.android.plugin.player;

/**
 * A tick of the playback timer, on the UI thread: the play handler reads the video's position.
 */
final class TimerTickRunnable implements Runnable {

    @Override
    public final void run() {
        if (YuMePlayerInterfaceImpl.playerInterface != null) {
            PlayHandler handler = YuMePlayerInterfaceImpl.playerInterface.getPlayHandler();
            if (handler != null) {
                handler.onTimerTick();
            }
        }
    }
}
