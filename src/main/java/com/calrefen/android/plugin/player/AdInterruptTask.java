/*
 * Timer task that reports the ad as interrupted and then ends playback through the owner's
 * controller; unlike the completion task, it ignores the owner's ad state.
 */
package com.calrefen.android.plugin.player;

import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;

import java.util.TimerTask;

final class AdInterruptTask extends TimerTask {

    private AdWidgetController owner;

    AdInterruptTask(AdWidgetController adWidgetController) {
        this.owner = adWidgetController;
    }

    /* (non-Javadoc)
     * @see java.util.TimerTask#run()
     */
    @Override
    public final void run() {
        PlayController.notifyPlaybackStatus(YuMePlaybackStatus.INTERRUPTED);
        this.owner.controller.finishPlayback();
    }
}
