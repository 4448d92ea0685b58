/*
 * Keeps a single progress dialog, shown on AppManager's top activity and dismissed through the
 * same static field.
 */
package com.drabedex.module.common.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.drabedex.module.common.base.AppManager;

/**
 * One progress dialog, shown on AppManager's top activity.
 */
public class LoadingUtils {
    private static ProgressDialog dialog;

    public static void showLoading() {
        // Any dialog already shown is closed first, so repeated calls never stack dialogs. One
        // hideLoading closes whatever is showing.
        hideLoading();
        Activity activity = AppManager.getInstance().currentActivity();
        // A finishing activity is skipped because AppManager keeps activities listed until
        // onDestroy.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
