/*
 * Timer task that posts a new TimerTickRunnable to the activity's UI thread each tick, skipping
 * ticks while there is no activity.
 */
package com.calrefen.android.plugin.player;

import java.util.TimerTask;

final class UiRunTimerTask extends TimerTask {

    UiRunTimerTask() {
    }

    @Override
    public final void run() {
        if (PlayController.activity != null) {
            PlayController.activity.runOnUiThread(new TimerTickRunnable());
        }
    }
}
