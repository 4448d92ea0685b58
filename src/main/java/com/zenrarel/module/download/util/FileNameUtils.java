/*
 * Static helpers used around downloads: URL checks and file-name extraction, array and list
 * conversion, network and battery queries, the stored mobile-data setting, and a
 * storage-permission check. None of them keeps state. The two setting readers share one
 * SharedPreferences file, named after the package plus "_preference", and the key
 * is_network_3g4g_download.
 */
package com.zenrarel.module.download.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 文件名工具类
 */
public class FileNameUtils {
    /**
     * needsStoragePermission reports true if either of these is denied.
     */
    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        url = url.toLowerCase();
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static String getFileName(String url) {
        int idx = 0;
        String fileName = "";

        String str = url;
        for (int i = 0; i < 1; i++) {
            idx = str.lastIndexOf('/');
            fileName = str.substring(idx) + fileName;
            str = str.substring(0, idx);
        }
        return fileName.substring(1);
    }

    /**
     * null gives an empty list; toArray likewise turns null into a zero-length array.
     */
    public static List<String> toList(String[] files) {
        if (files == null)
            return new ArrayList<String>();

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < files.length; i++)
            list.add(files[i]);
        return list;
    }

    public static String[] toArray(List<String> files) {
        if (files == null)
            return new String[0];

        int len = files.size();
        String[] fileArray = new String[len];

        for (int i = 0; i < len; i++)
            fileArray[i] = files.get(i);

        return fileArray;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        return isNetworkInfoConnected(info);
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Maps the active network to 1 for Wi-Fi and 0 for mobile; any other type or no active
        // network gives -1. isWifiConnected tests for 1.
        if (activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 是否允许3G/4G网络下载
     */
    public static boolean is3g4gDownloadEnabled(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_preference",
                Context.MODE_MULTI_PROCESS);
        // A missing key reads as 0, which disables mobile-data downloads; any positive value
        // enables them.
        int config = preferences.getInt("is_network_3g4g_download", 0);

        return (config > 0) ? true : false;
    }

    private static boolean isNetworkInfoConnected(NetworkInfo info) {
        return info != null && info.isConnected();
    }

    private static boolean lacksPermission(Context context, String permission) {
        Log.e("====tag==", "===000=" + ActivityCompat.checkSelfPermission(context, permission));
        Log.e("====tag==", "===111=" + ContextCompat.checkSelfPermission(context, permission));
        // Only PERMISSION_DENIED counts as lacking the permission.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    private static boolean lacksAnyPermission(Context context) {
        // Stops at the first denied permission, so the second is checked only when the first is
        // granted.
        for (String permission : PERMISSIONS)
            if (lacksPermission(context, permission))
                return true;
        return false;
    }

    public static boolean needsStoragePermission(Context context) {
        return lacksAnyPermission(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == 1;
    }

    /**
     * The stored 3G/4G download setting; 0 forbids downloads over mobile data.
     */
    public static int getMobileDataPolicy(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preference",
                Context.MODE_MULTI_PROCESS).getInt("is_network_3g4g_download", 0);
    }

    /**
     * Below 15% and not charging.
     */
    public static boolean isBatteryLow(Context context) {
        // Passing a null receiver for the sticky battery broadcast returns its last value without
        // registering anything. If that is null, the battery is treated as not low.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        boolean plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // Integer arithmetic tests for below 15%: level 14 of scale 100 gives 1400 < 1500 and
        // counts as low, while level 15 gives 1500 and does not. Being plugged in, a missing level
        // or a non-positive scale makes the result false.
        return !plugged && level >= 0 && scale > 0 && level * 100 < scale * 15;
    }

    public static boolean isValidUrl(String url) {
        return isHttpUrl(url) && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }
}
