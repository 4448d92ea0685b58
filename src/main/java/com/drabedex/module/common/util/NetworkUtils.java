/*
 * Answers questions about the current active network through ConnectivityManager.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabedex.module.common.base.AppManager;

public class NetworkUtils {
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        // Uses AppManager's Application, so AppManager.init must have run first. getNetworkType
        // takes its context from the caller instead.
        NetworkInfo info = activeInfo(AppManager.getApp());
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeInfo(AppManager.getApp());
        // Reports availability, which can be true while isConnected is still false.
        return info != null && info.isAvailable();
    }

    /** ConnectivityManager.TYPE_MOBILE (0), TYPE_WIFI (1)..., -1 without a network. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        return info == null ? -1 : info.getType();
    }
}
