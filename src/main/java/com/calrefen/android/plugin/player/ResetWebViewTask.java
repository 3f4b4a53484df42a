/*
 * Runnable that calls the static WebViewHost.resetWebView, catching and logging any exception so a
 * failed reset does not reach the thread that runs it.
 */
package com.calrefen.android.plugin.player;

final class ResetWebViewTask implements Runnable {
    private PlaybackState state;

    ResetWebViewTask(PlaybackState state) {
        this.state = state;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            WebViewHost.resetWebView();

        } catch (Exception ex) {
            this.state.logger.error("Exception resetting WebView.");
            ex.printStackTrace();
        }
    }
}
