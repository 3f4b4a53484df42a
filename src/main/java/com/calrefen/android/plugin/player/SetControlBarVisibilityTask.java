/*
 * Runnable that captures three visibility flags at construction and applies them to whichever play
 * handler is current when it runs, logging any exception.
 */
package com.calrefen.android.plugin.player;

final class SetControlBarVisibilityTask implements Runnable {
    private PlaybackState state;
    /**
     * These are the flags for the play, progress and volume controls, passed on in that order.
     */
    private boolean playVisible, progressVisible, volumeVisible;

    SetControlBarVisibilityTask(PlaybackState state, boolean playVisible, boolean progressVisible, boolean volumeVisible) {
        this.state = state;
        this.playVisible = playVisible;
        this.progressVisible = progressVisible;
        this.volumeVisible = volumeVisible;

    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            // Get a valid play handler reference;
            PlayHandler handler = YuMePlayerInterfaceImpl.playerInterface.getPlayHandler();
            // With no current handler the flags are dropped, not kept for later.
            if (handler != null) {
                handler.setControlBarVisibility(this.playVisible, this.progressVisible, this.volumeVisible);
            }

        } catch (Exception ex) {
            this.state.logger.error("Exception setting Control Bar Visibility.");
            ex.printStackTrace();
        }
    }
}
