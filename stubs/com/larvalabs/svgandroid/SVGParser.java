// Stand-in for com.larvalabs.svgandroid.SVGParser (svgandroid, not served): swaps the colour in the SVG text, then hands on to androidsvg.
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVGParser {

    private static final Pattern HEX_COLOR = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})(?![0-9a-fA-F])");

    // Parses the raw SVG resource, every colour equal to searchColor (RGB) drawn as replaceColor.
    public static SVG getSVGFromResource(Resources resources, int resId, int searchColor, int replaceColor) {
        try {
            String text = swapColor(readText(resources.openRawResource(resId)), searchColor, replaceColor);
            return new SVG(com.caverock.androidsvg.SVG.getFromString(text).renderToPicture());
        } catch (IOException | SVGParseException e) {
            throw new RuntimeException("Unable to parse SVG resource " + resId, e);
        }
    }

    /**
     * Swaps by plain text: any #rgb or #rrggbb whose RGB equals searchColor, alpha dropped, is
     * replaced, even inside url(#...) references, unlike svgandroid; with searchColor 0xFF0000 and
     * replaceColor 0x0000FF, "#f00" becomes "#0000ff".
     */
    private static String swapColor(String text, int searchColor, int replaceColor) {
        Matcher matcher = HEX_COLOR.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String hex = matcher.group(1);
            if (hex.length() == 3) {
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            String color = matcher.group();
            if (Integer.parseInt(hex, 16) == (searchColor & 0xFFFFFF)) {
                color = String.format(Locale.US, "#%06x", replaceColor & 0xFFFFFF);
            }
            matcher.appendReplacement(result, color);
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
