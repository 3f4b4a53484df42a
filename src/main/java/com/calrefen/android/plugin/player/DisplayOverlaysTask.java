/*
 * Drains the shared display queue of overlay positions and shows each one through the current play
 * handler's overlay manager. It stops early when the playback state turns busy, and the positions
 * not yet shown stay queued for a later run.
 */
package com.calrefen.android.plugin.player;

final class DisplayOverlaysTask implements Runnable {
    private PlaybackState state;

    DisplayOverlaysTask(PlaybackState state) {
        this.state = state;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            // Display queued overlays until the state becomes busy;
            for (int i = 0; i < this.state.displayQueue.size(); i++) {
                if (this.state.busy) {
                    break;
                }
                // Removing at i and then decrementing keeps i at 0, so each pass takes the head of
                // the queue.
                int position = this.state.displayQueue.get(i);
                PlayHandler handler = YuMePlayerInterfaceImpl.playerInterface.getPlayHandler();
                // A position is still dropped from the queue when no handler or overlay manager
                // exists.
                if (handler != null && handler.overlayManager != null) {
                    handler.overlayManager.displayOverlay(position);
                }
                this.state.displayQueue.remove(i);
                i--;
            }

        } catch (Exception ex) {
            // After an exception, the positions not yet processed remain in the queue.
            this.state.logger.error("Exception displaying Overlay.");
            ex.printStackTrace();
        }
    }
}
