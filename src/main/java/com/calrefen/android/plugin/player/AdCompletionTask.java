/*
 * Timer task that reports the ad's outcome and then ends playback. It reads the owning
 * controller's ad state when it runs, not when the task is built.
 */
package com.calrefen.android.plugin.player;

import com.calrefen.android.plugin.sdk.YuMePlaybackStatus;

import java.util.TimerTask;

final class AdCompletionTask extends TimerTask {

    private AdWidgetController owner;

    AdCompletionTask(AdWidgetController adWidgetController) {
        this.owner = adWidgetController;
    }

    /* (non-Javadoc)
     * @see java.util.TimerTask#run()
     */
    @Override
    public final void run() {
        // FAILED and TIMED_OUT map to matching statuses, and every other state is reported as
        // COMPLETED.
        if(owner.adStatus == AdPlaybackState.FAILED){
            PlayController.notifyPlaybackStatus(YuMePlaybackStatus.FAILED);
        } else if (owner.adStatus == AdPlaybackState.TIMED_OUT) {
            PlayController.notifyPlaybackStatus(YuMePlaybackStatus.TIMED_OUT);
        } else {
            PlayController.notifyPlaybackStatus(YuMePlaybackStatus.COMPLETED);
        }
        this.owner.controller.finishPlayback();
    }
}
