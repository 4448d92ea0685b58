package com.drabedex.module.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen width in pixels and dp-to-pixel conversion, both from the current display metrics.
 */
public class DimenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dp2px(Resources res, float dp) {
        // Not rounded: 10 dp at density 1.5 gives 15.0.
        return dp * res.getDisplayMetrics().density;
    }
}
