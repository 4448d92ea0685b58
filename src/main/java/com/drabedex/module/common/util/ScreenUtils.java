/*
 * Reads screen sizes in pixels and converts dp to pixels from the current display metrics.
 */
package com.drabedex.module.common.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        // Not rounded; callers cast or round the float themselves.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
