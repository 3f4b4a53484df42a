/*
 * Runnable that shows the base-asset-start overlays through the current play handler's overlay
 * manager, logging rather than throwing any exception.
 */
package com.calrefen.android.plugin.player;

final class DisplayBaseStartOverlaysTask implements Runnable {
    private PlaybackState state;

    DisplayBaseStartOverlaysTask(PlaybackState state) {
        this.state = state;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            PlayHandler handler = YuMePlayerInterfaceImpl.playerInterface.getPlayHandler();
            // The handler is fetched at run time, and if it or its overlay manager is absent,
            // nothing happens.
            if (handler != null && handler.overlayManager != null) {
                handler.overlayManager.displayBaseStartOverlays();
            }

        } catch (Exception ex) {
            this.state.logger.error("Exception displaying Overlays at Base Asset Start.");
            ex.printStackTrace();
        }
    }
}
