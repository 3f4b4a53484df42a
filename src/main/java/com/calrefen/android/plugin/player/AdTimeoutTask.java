/*
 * Timer task that, when its timer fires, delegates entirely to the owning controller's finishAd
 * and posts no status itself.
 */
package com.calrefen.android.plugin.player;

import java.util.TimerTask;

final class AdTimeoutTask extends TimerTask {

    private AdWidgetController owner;

    AdTimeoutTask(AdWidgetController adWidgetController) {
        this.owner = adWidgetController;
    }

    /* (non-Javadoc)
     * @see java.util.TimerTask#run()
     */
    @Override
    public final void run() {
        this.owner.finishAd();
    }
}
