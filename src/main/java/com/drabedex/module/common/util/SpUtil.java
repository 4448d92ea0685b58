/*
 * Singleton wrapper around one SharedPreferences file.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabedex.module.common.base.AppManager;

/**
 * The app's SharedPreferences, on the Application given to AppManager.init: the "<package>_preference" file,
 * which the download module reads too (is_network_3g4g_download).
 */
public class SpUtil {
    private static final SpUtil INSTANCE = new SpUtil();

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        // Looked up on every call through AppManager's Application, so AppManager.init must run
        // before any read or write.
        return AppManager.getApp().getSharedPreferences(AppManager.getApp().getPackageName() + "_preference", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public int readInt(String key) {
        return getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but reads made afterwards already see the new
        // value.
        sp().edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
