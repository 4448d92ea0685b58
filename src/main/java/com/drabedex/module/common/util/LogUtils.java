package com.drabedex.module.common.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "drabedex";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
