/*
 * Builds a full-screen dialog with a continue control at the right and a WebView filling the space
 * below it, and loads a URL either directly or wrapped in an HTML5 video page. The constructor
 * uses an image if continue_button.png decodes from the class's resources, and a text button
 * otherwise. onStart picks the loading path from directLoad, loadNewUrl swaps the page, and
 * stopVideo blanks the video element and pauses the view. The Handler passed in is kept, and a
 * dismiss listener built from this dialog is registered last.
 */
package com.calrefen.android.plugin.banner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrefen.android.plugin.sdk.PluginLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Locale;

public class BrowserDialog extends Dialog {

    /**
     * onStart reads this flag, so it must be set before the dialog is shown; false wraps the URL
     * in the video page.
     */
    public boolean directLoad = true;

    static PluginLogger logger = PluginLogger.getInstance();

    private String url = null;
    WebView webView = null;

    public BrowserDialog(final Context context, String url, BrowserDialog.Handler handler) {

        // Theme_Black_NoTitleBar makes the dialog fill the screen without a title bar.
        super(context, android.R.style.Theme_Black_NoTitleBar);

        this.url = url;
        this.handler = handler;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        setContentView(relativeLayout, params);

        // IOException can only come from close here; if the stream can't be decoded,
        // continueBitmap stays null and the text button is used instead.
        try (InputStream in = BrowserDialog.class.getResourceAsStream("continue_button.png")) {
            continueBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException ex) {
        }

        // The fields declared below the constructor are initialized before this body runs, so
        // buttonId already holds 1000. Both branches give the control that id, so the WebView's
        // BELOW rule works for either one.
        if (continueBitmap == null) {
            continueButton = new Button(context);
            if (continueButton != null) {
                continueButton.setId(buttonId);
                continueButton.setText("Continue");
                continueButton.setOnClickListener(new BrowserDialogResetClickListener(this));
            }
        } else {
            continueImage = new ImageView(context);
            if (continueImage != null) {
                continueImage.setId(buttonId);
                continueImage.setImageBitmap(continueBitmap);
                continueImage.setOnClickListener(new BrowserDialogCloseClickListener(this));
            }
        }

        // Layout parameters are in pixels, so the control is 60 pixels tall on any screen density.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (continueBitmap == null) {
            continueButton.setLayoutParams(lp);
        } else if (continueImage != null) {
            continueImage.setLayoutParams(lp);
        }

        if (continueBitmap == null) {
            relativeLayout.addView(continueButton);
            continueButton.setGravity(Gravity.RIGHT);
            relativeLayout.bringChildToFront(continueButton);
        } else {
            relativeLayout.addView(continueImage);
            relativeLayout.bringChildToFront(continueImage);
        }

        // A height of 0 combined with ALIGN_PARENT_BOTTOM and BELOW stretches the WebView from the
        // bottom of the control to the bottom of the layout.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp1.addRule(RelativeLayout.BELOW, buttonId);

        webView = new WebView(getContext());
        webView.setWebViewClient(new EmptyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // setPluginState exists from API 8 and was removed in API 18, so it is only called inside
        // that range.
        if (Build.VERSION.SDK_INT >= 8 && Build.VERSION.SDK_INT < 18) // Flash plugin support
        {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.setWebChromeClient(new WebChromeClient());
        relativeLayout.addView(webView, lp1);

        setOnDismissListener(new BrowserDialogDismissListener(this));
    }

    private int buttonId = 1000;
    private int buttonHeight = 60;
    private Button continueButton;
    private ImageView continueImage;
    private Bitmap continueBitmap = null;

    ///////////////////////////////////////////////////////////////////////////////
    // loadNewUrl()
    //
    // Load a new URL.
    ///////////////////////////////////////////////////////////////////////////////
    public final void loadNewUrl(String newUrl) {
        // Storing the address lets a later onStart load the new page rather than the old one.
        url = newUrl;
        logger.debug("New FIX loadUrl 11 " + newUrl);
        webView.stopLoading();
        // Loading an empty URL before clearHistory empties the page, so back navigation can't
        // return to the previous address.
        webView.loadUrl("");
        webView.clearHistory();
        webView.loadUrl(newUrl);
    }

    /** what the browser tells its owner */
    public interface Handler {
        void browserDialogDismissed(BrowserDialog dialog);
    }

    /**
     * Use this handler to manage communication with outside
     */
    final BrowserDialog.Handler handler;

    @Override
    protected void onStart() {
        super.onStart();

        // Either load the URL directly or wrap it in an HTML5 video page.
        if (directLoad == true) {
            webView.loadUrl(url);
        } else {
            // Escaping keeps quotes in the URL from ending the src attribute. A null URL stays
            // null, and Formatter prints it as the text "null".
            String content = url == null ? null : TextUtils.htmlEncode(url);

            /* Start - Build variable content */
            Formatter formatter = new Formatter(Locale.US);
            // The same escaped URL fills both %s slots, once as an mp4 source and once as a 3gpp
            // source. The script sizes the video 4 pixels under the window on load and on resize,
            // leaving room for the 2-pixel border.
            formatter.format(
                "<!DOCTYPE html><html><script>function onBodyLoad() {var w = window.innerWidth - 4; var h = window.innerHeight - 4; document.getElementById(\"VideoStyle\").width=w;document.getElementById(\"VideoStyle\").height=h;document.getElementById(\"VideoStyle\").style.display = \"block\";}function onRS() {var w = window.innerWidth - 4; var h = window.innerHeight - 4; document.getElementById(\"VideoStyle\").width=w;document.getElementById(\"VideoStyle\").height=h;}</script><style type=\"text/css\">#VideoStyle{position:absolute;top:0;left:0;border:2px solid grey;display:none;}</style><body onLoad=\"onBodyLoad()\" onresize=\"onRS()\"><video id=\"VideoStyle\" width=\"javascript:window.innerWidth\" height=\"javascript:window.innerHeight\" controls autoplay><source src=\"%s\" type=\"video/mp4\"></video><source src=\"%s\" type=\"video/3gpp\"></video></body></html>",
                content,
                content);
            content = formatter.toString();
            formatter.close();
            /* End - build variable content */

            logger.debug("openAdBrowserWithContent content" + content);
            // An empty base URL and a null history URL are passed, so the page has no origin to
            // resolve relative links against.
            webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
        }
    }

    public final void stopVideo() {
        // Every exception is swallowed, so stopVideo never throws to its caller.
        try {
            if (webView != null) {
                logger.debug("Stopping Web Video.");

                // This javascript: URL clears the VideoStyle element's source and reloads it to
                // drop the stream; only the wrapped video page has that element.
                String myJs = new StringBuilder("javascript:")
                        .append("document.getElementById(\"VideoStyle\").src = \"\";")
                        .append("document.getElementById(\"VideoStyle\").load();")
                        .toString();

                webView.loadUrl(myJs);
                // get handle of onPause method of web view
                Method onPauseMethod = Class.forName("android.webkit.WebView").getMethod("onPause", null);
                // invoke onPause
                if (onPauseMethod != null) {
                    onPauseMethod.invoke(webView, null);
                }
                // After pausing, the view stops loading, shows an empty page and reloads.
                webView.stopLoading();
                webView.loadUrl("");
                webView.reload();
            }
        } catch (NoSuchMethodException ex) {
        } catch (ClassNotFoundException ex) {
        } catch (IllegalAccessException ex) {
        } catch (InvocationTargetException ex) {
        } catch (Exception ex) {
        }
    }
}
