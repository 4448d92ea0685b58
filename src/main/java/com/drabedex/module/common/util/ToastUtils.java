/*
 * Short toasts shown on the Application context, so no activity is needed.
 */
package com.drabedex.module.common.util;

import android.widget.Toast;

import com.drabedex.module.common.base.AppManager;

public class ToastUtils {
    /** Formats only when args are given. */
    public static void show(String msg, Object... args) {
        // Without args the message is not formatted, so a literal % in it is shown as is.
        Toast.makeText(AppManager.getApp(), args.length > 0 ? String.format(msg, args) : msg, Toast.LENGTH_SHORT).show();
    }
}
