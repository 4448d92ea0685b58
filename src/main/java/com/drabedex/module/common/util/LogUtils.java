/*
 * Sends debug messages to Logcat under one fixed tag.
 */
package com.drabedex.module.common.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "drabedex";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
