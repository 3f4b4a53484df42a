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
                String auxUrl = this.url;
                if (handler.urlHandler == null || !handler.urlHandler.handleUrl(auxUrl)) {
                    if (handler.overlayManager != null) {
                        handler.overlayManager.showUrlOverlay(auxUrl);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
