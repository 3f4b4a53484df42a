/*
 * Small static helpers for URLs and file paths, used for checks such as the rich-media content
 * test in the ad widget controller. They also provide a failure helper that logs a message and
 * then throws.
 */
package com.calrefen.android.plugin.player;

import android.net.Uri;

import com.calrefen.android.sdk.YuMePlayerException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import lombok.SneakyThrows;

final class UrlUtils {
    private static Logger logger = Logger.getInstance();

    public static boolean isNonEmpty(String str) {
        // Only null and "" count as empty, so a string of spaces such as "  " returns true.
        if (str != null && !str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public static String stripFileScheme(String uri) {
        String newUri = null;
        if (isNonEmpty(uri)) {
            int prefixIndex = "file://".length();
            newUri = uri.substring(prefixIndex);
        }
        return newUri;
    }

    public static boolean containsFileScheme(String uri) {
        boolean hasFileScheme = false;
        if (isNonEmpty(uri)) {
            // Matches the scheme anywhere in the string, not only at the start.
            hasFileScheme = uri.contains("file://");
        }
        return hasFileScheme;
    }

    public static String encodeUrl(String inputUrl) {
        String encodedUrl = inputUrl;
        if (isNonEmpty(inputUrl)) {
            try {
                // Protocol, authority, path and fragment are decoded first and then re-quoted by
                // the multi-argument URI constructor, so existing escapes in them are not escaped
                // twice. The query is left out of the URI and attached separately with
                // encodedQuery.
                URL url = new URL(inputUrl);
                try {
                    String newProtocol = Uri.decode(url.getProtocol());
                    String newAuthority = Uri.decode(url.getAuthority());
                    String newPath = Uri.decode(url.getPath());
                    // the query keeps its escapes (an escaped & or = stays in its value), only what is illegal in it is quoted
                    String newQuery = Uri.encode(url.getQuery(), "%;/?:@&=+$,[]");
                    String newRef = Uri.decode(url.getRef());
                    URI uri = new URI(newProtocol, newAuthority, newPath, null, newRef);
                    encodedUrl = Uri.parse(uri.toString()).buildUpon().encodedQuery(newQuery).build().toString();
                } catch (URISyntaxException ex) {
                    ex.printStackTrace();
                }
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
                logger.error("URL Malformed.");
            }
            // On a malformed URL or URI syntax error, encodedUrl is still the input, so the input
            // is returned; the compare ignores case, so a change in case alone is not logged.
            if (!inputUrl.equalsIgnoreCase(encodedUrl)) {
                logger.info("Input Url: " + inputUrl + "\nEncoded Url: " + encodedUrl);
            }
        }
        return encodedUrl;
    }

    public static String getFileName(String url) {
        URL fileUrl = null;
        File file = null;
        String filename = null;
        if (url != null) {
            try {
                fileUrl = new URL(url);
                file = new File(fileUrl.getPath());
                filename = file.getName();
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
        }
        return filename;
    }

    @SneakyThrows
    public static void failWith(String message) {
        logger.error(message);
        throw new YuMePlayerException(message);
    }

}
