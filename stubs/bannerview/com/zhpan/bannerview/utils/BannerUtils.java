// Stand-in for the banner library's size helper.
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

public class BannerUtils {
    /** dp to px. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
