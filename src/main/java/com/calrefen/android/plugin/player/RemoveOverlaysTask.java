/*
 * Drains the shared remove queue of overlay positions and asks the current play handler's overlay
 * manager to remove each one. Unlike the display task, it has no busy check, so it empties the
 * whole queue unless an exception stops it.
 */
package com.calrefen.android.plugin.player;

final class RemoveOverlaysTask implements Runnable {
    private PlaybackState state;

    RemoveOverlaysTask(PlaybackState state) {
        this.state = state;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            // Remove queued overlays;
            for (int i = 0; i < this.state.removeQueue.size(); i++) {
                int position = this.state.removeQueue.get(i);
                PlayHandler handler = YuMePlayerInterfaceImpl.playerInterface.getPlayHandler();
                if (handler != null && handler.overlayManager != null) {
                    handler.overlayManager.removeOverlay(position);
                }
                // With the decrement after the removal, the loop always reads index 0; positions
                // are discarded even when no handler is available.
                this.state.removeQueue.remove(i);
                i--;
            }

        } catch (Exception ex) {
            this.state.logger.error("Exception removing Overlay.");
            ex.printStackTrace();
        }
    }
}
