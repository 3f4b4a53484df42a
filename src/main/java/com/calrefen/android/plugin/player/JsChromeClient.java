/*
 * Chrome client that turns JavaScript alerts into a native dialog and leaves confirm, prompt,
 * timeout and custom-view handling to the default WebChromeClient behaviour.
 */
package com.calrefen.android.plugin.player;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JsChromeClient extends WebChromeClient {

    JsChromeClient() {
    }

    /* (non-Javadoc)
     * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView, java.lang.String, java.lang.String, android.webkit.JsResult)
     */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The dialog is built on PlayController's context, so that context must be set before any
        // page raises an alert.
        AlertDialog.Builder jsDialog = new AlertDialog.Builder(PlayController.getContext());
        // The dialog cannot be cancelled, so OK is the only way out, and its listener confirms the
        // result so the waiting script resumes.
        jsDialog.setTitle("javaScript dialog").setMessage(message).setPositiveButton(android.R.string.ok,
                new JsResultConfirmListener(result)).setCancelable(false).create().show();
        // Returning true tells the WebView the alert is handled here, so it shows none of its own.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public final boolean onJsTimeout() {
        return super.onJsTimeout();
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }
}
