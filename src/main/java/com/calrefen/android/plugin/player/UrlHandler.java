package com.calrefen.android.plugin.player;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the urls of clicks that are no web pages (tel:, sms:, market:, ...) in the app that takes them; web pages are
 * left to the url overlay.
 */
final class UrlHandler {

    private Logger logger = Logger.getInstance();

    /** @return false for a web page */
    final boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        try {
            PlayController.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ex) {
            logger.error("No App opens: " + url);
        }
        return true;
    }
}
