/*
 * Runnable that applies a fixed overlay visibility to whichever play handler is current when it
 * runs, logging instead of throwing on failure.
 */
package com.calrefen.android.plugin.player;

final class SetOverlaysVisibilityTask implements Runnable {
    private PlaybackState state;
    private boolean visible;

    SetOverlaysVisibilityTask(PlaybackState state, boolean visible) {
        this.state = state;
        this.visible = visible;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            // Get a valid play handler reference;
            PlayHandler handler = YuMePlayerInterfaceImpl.playerInterface.getPlayHandler();
            // If no handler exists yet, the request is dropped rather than kept.
            if (handler != null) {
                handler.setOverlaysVisibility(this.visible);
            }

        } catch (Exception ex) {
            this.state.logger.error("Exception setting Overlays Visibility.");
            ex.printStackTrace();
        }
    }
}
