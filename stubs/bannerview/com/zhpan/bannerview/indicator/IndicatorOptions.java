// Stand-in for the banner library's indicator settings.
package com.zhpan.bannerview.indicator;

import android.graphics.Color;

import com.zhpan.bannerview.utils.BannerUtils;

public class IndicatorOptions {
    public int normalColor = 0x88FFFFFF;
    public int checkedColor = Color.WHITE;
    public float normalWidth = BannerUtils.dp2px(8);
    public float checkedWidth = BannerUtils.dp2px(8);
    public float gap = BannerUtils.dp2px(8);
    public float sliderHeight;

    /** The indicator height; 0 when unset. */
    public float getSliderHeight() {
        return sliderHeight;
    }
}
