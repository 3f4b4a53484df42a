/*
 * Runnable that detaches and forgets the dummy image-ad layout held in a static field of
 * PlayController, logging success or failure through the given playback state.
 */
package com.calrefen.android.plugin.player;

import android.widget.FrameLayout;

final class ClearDummyAdLayoutTask implements Runnable {
    private PlaybackState state;
    private FrameLayout container;

    ClearDummyAdLayoutTask(PlaybackState state, FrameLayout container) {
        this.state = state;
        this.container = container;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {


            // Clear any old dummy ad layout;
            if (PlayController.dummyImageAdLayout != null) {
                // A null container skips removing the view, but the static reference is still
                // cleared, so the layout is dropped either way.
                if (this.container != null) {
                    this.container.removeView(PlayController.dummyImageAdLayout);
                }
                PlayController.dummyImageAdLayout = null;
                state.logger.info("Dummy ImageAd Layout Cleared.");
            }

        } catch (Exception ex) {
            state.logger.error("Exception clearing Dummy ImageAd Layout.");
            ex.printStackTrace();
        }
    }
}
