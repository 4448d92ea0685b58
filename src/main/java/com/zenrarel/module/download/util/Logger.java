/*
 * Writes messages to logcat under the tag "download": log at debug level, and logError at error
 * level.
 */
package com.zenrarel.module.download.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "download";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
