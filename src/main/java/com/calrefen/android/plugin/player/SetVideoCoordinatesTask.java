/*
 * Runnable that tells the given handler's video display to recompute its coordinates, logging any
 * exception.
 */
package com.calrefen.android.plugin.player;

final class SetVideoCoordinatesTask implements Runnable {
    private PlaybackState state;
    private PlayHandler handler;

    SetVideoCoordinatesTask(PlaybackState state, PlayHandler handler) {
        this.state = state;
        this.handler = handler;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            // A missing video display is skipped; a null handler throws here, and that exception
            // is only logged.
            if (this.handler.videoDisplay != null) {
                this.handler.videoDisplay.updateCoordinates();
            }

        } catch (Exception ex) {
            this.state.logger.error("Exception setting Video Display Coordinates.");
            ex.printStackTrace();
        }
    }
}
