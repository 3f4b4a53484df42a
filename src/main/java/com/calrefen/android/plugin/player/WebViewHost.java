package com.calrefen.android.plugin.player;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A web view with its progress bar over the player's view, for the pages an ad opens.
 */
final class WebViewHost {

    private static WebViewHost current = null;

    FrameLayout rootLayout;
    ProgressBar progressBar;
    WebView webView;

    WebViewHost(FrameLayout rootLayout) {
        resetWebView();
        this.rootLayout = rootLayout;
        this.webView = new WebView(rootLayout.getContext());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new PageLoadClient(this));
        this.webView.setWebChromeClient(new JsChromeClient());
        this.progressBar = new ProgressBar(rootLayout.getContext());
        this.progressBar.setVisibility(View.INVISIBLE);
        rootLayout.addView(this.webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(this.progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        current = this;
    }

    final void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    /** removes the current web view, if any */
    static void resetWebView() {
        if (current != null) {
            current.webView.stopLoading();
            current.rootLayout.removeView(current.webView);
            current.rootLayout.removeView(current.progressBar);
            current.webView.destroy();
            current = null;
        }
    }
}
