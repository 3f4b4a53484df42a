/*
 * Timer task that reports a completed ad and ends playback through the owner's controller,
 * whatever the owner's ad state is when it runs.
 */
package com.calrefen.android.plugin.player;

import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;

import java.util.TimerTask;

final class AdFinishTask extends TimerTask {

    private AdWidgetController owner;

    AdFinishTask(AdWidgetController adWidgetController) {
        this.owner = adWidgetController;
    }

    /* (non-Javadoc)
     * @see java.util.TimerTask#run()
     */
    @Override
    public final void run() {
        PlayController.notifyPlaybackStatus(YuMePlaybackStatus.COMPLETED);
        this.owner.controller.finishPlayback();
    }
}
