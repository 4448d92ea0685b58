// Stand-in for the banner library's indicator settings.
package com.zhpan.bannerview.indicator;

import android.graphics.Color;

import com.zhpan.bannerview.h.a_2;

public class IndicatorOptions {
    public int normalColor = 0x88FFFFFF;
    public int checkedColor = Color.WHITE;
    public float normalWidth = a_2.a(8);
    public float checkedWidth = a_2.a(8);
    public float gap = a_2.a(8);
    public float sliderHeight;

    /** The indicator height; 0 when unset. */
    public float l() {
        return sliderHeight;
    }
}
