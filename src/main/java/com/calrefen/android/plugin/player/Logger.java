package com.calrefen.android.plugin.player;

import android.util.Log;

/**
 * The player's log, written to the Android log under the tag "YuMePlayer".
 */
final class Logger {

    private static final String TAG = "YuMePlayer";
    private static Logger instance = new Logger();

    static Logger getInstance() {
        return instance;
    }

    void debug(String message) {
        Log.d(TAG, message);
    }

    void info(String message) {
        Log.i(TAG, message);
    }

    void warn(String message) {
        Log.w(TAG, message);
    }

    void error(String message) {
        Log.e(TAG, message);
    }
}
