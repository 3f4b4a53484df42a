/*
 * WebView client that shows the host's progress bar while a page loads, hides it when loading
 * ends, and then notifies the host through its onPageFinished callback.
 */
package com.calrefen.android.plugin.player;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageLoadClient extends WebViewClient {

    private WebViewHost webViewHost = null;

    PageLoadClient(WebViewHost webViewHost) {
        this.webViewHost = webViewHost;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every link itself instead of handing it to another
        // app.
        return false;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The host's progress bar and root layout are both optional, and a null one is simply
        // skipped.
        if (webViewHost.progressBar != null) {
            // Show Progress Bar;
            webViewHost.progressBar.setVisibility(View.VISIBLE);
            if (webViewHost.rootLayout != null) {
                // Bringing the bar to the front keeps it above the page content in the root
                // layout.
                webViewHost.rootLayout.bringChildToFront(webViewHost.progressBar);
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        if (webViewHost.progressBar != null) {
            // Hide Progress Bar;
            webViewHost.progressBar.setVisibility(View.INVISIBLE);
        }
        webViewHost.onPageFinished();
        super.onPageFinished(view, url);
    }
}
