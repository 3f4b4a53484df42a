/*
 * Runnable that resets the given handler's overlays and then clears the playback state's busy
 * flag.
 */
package com.calrefen.android.plugin.player;

final class FinishHandlerTask implements Runnable {
    private PlaybackState state;
    private PlayHandler handler;

    FinishHandlerTask(PlaybackState state, PlayHandler handler) {
        this.state = state;
        this.handler = handler;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Reset the handler's overlays;
        if (this.handler != null && this.handler.overlayManager != null) {
            this.handler.overlayManager.reset();
        }
        // The flag is cleared even when no handler or overlay manager was present to reset.
        this.state.busy = false;
    }
}
