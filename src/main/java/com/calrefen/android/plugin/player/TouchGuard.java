package com.calrefen.android.plugin.player;

import android.view.View;

/**
 * Lets one touch of the video or an image through at a time: the touch is handled and the guard stays active until
 * TouchResetTask releases it, half a second later.
 */
final class TouchGuard {

    static volatile boolean active = false;

    static void engage(View view) {
        new Thread(new TouchResetTask(), "YuMePlayerTouchReset").start();
        PlayHandler handler = YuMePlayerInterfaceImpl.playerInterface.getPlayHandler();
        if (handler != null) {
            handler.onTouch(view);
        }
    }
}
