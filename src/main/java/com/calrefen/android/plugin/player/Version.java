/*
 * Holds the plugin version string, which getVersion returns unchanged.
 */
package com.calrefen.android.plugin.player;

public final class Version {

    private static String version = "13.0.2";

    public static String getVersion() {
        return Version.version;
    }
}
