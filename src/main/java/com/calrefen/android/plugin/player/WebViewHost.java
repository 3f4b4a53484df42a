package com.calrefen.android.plugin.player;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calrefen.android.plugin.sdk.YuMePluginException;
import com.calrefen.android.plugin.sdk.YuMeSurveyStatus;

/**
 * A web view with its progress bar over the activity, for the survey page; it reports the survey shown and the
 * user's touches.
 */
final class WebViewHost implements View.OnTouchListener {

    private static WebViewHost current = null;

    FrameLayout rootLayout;
    ProgressBar progressBar;
    WebView webView;
    private boolean shown = false;

    WebViewHost(FrameLayout rootLayout) {
        resetWebView();
        this.rootLayout = rootLayout;
        this.webView = new WebView(rootLayout.getContext());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new PageLoadClient(this));
        this.webView.setWebChromeClient(new JsChromeClient());
        this.webView.setOnTouchListener(this);
        this.progressBar = new ProgressBar(rootLayout.getContext());
        this.progressBar.setVisibility(View.INVISIBLE);
        rootLayout.addView(this.webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(this.progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        current = this;
    }

    final void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    /** the page has loaded: the first time, the survey is shown */
    final void onPageFinished() {
        if (!this.shown) {
            this.shown = true;
            reportSurveyStatus(YuMeSurveyStatus.SURVEY_SHOWN);
        }
    }

    /** a touch on the survey is a user event, which keeps it open */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            reportSurveyStatus(YuMeSurveyStatus.SURVEY_USER_EVENT);
        }
        return false;
    }

    private static void reportSurveyStatus(YuMeSurveyStatus status) {
        try {
            YuMePlayerInterfaceImpl.pluginPlayer.YuMePluginPlayer_SetSurveyStatus(status);
        } catch (YuMePluginException ex) {
            Logger.getInstance().error("Exception reporting the Survey Status: " + ex.getMessage());
        }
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
