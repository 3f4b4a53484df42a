/*
 * Offers a URL first to the current play handler's URL handler and falls back to showing it as an
 * overlay.
 */
package com.calrefen.android.plugin.player;

final class ShowUrlOverlayTask implements Runnable {
    private String url;

    ShowUrlOverlayTask(String url) {
        this.url = url;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            // Get a valid play handler reference;
            PlayHandler handler = YuMePlayerInterfaceImpl.playerInterface.getPlayHandler();
            if (handler != null) {
                // The overlay is shown only when there is no URL handler or when handleUrl returns
                // false.
                if (handler.urlHandler == null || !handler.urlHandler.handleUrl(this.url)) {
                    if (handler.overlayManager != null) {
                        handler.overlayManager.showUrlOverlay(this.url);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
