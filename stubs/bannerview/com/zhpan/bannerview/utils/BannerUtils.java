// Stand-in for the banner library's size helper, under the name the code calls.
package com.zhpan.bannerview.h;

import android.content.res.Resources;

public class a_2 {
    /** dp to px. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
