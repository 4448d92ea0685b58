// Stand-in for the banner library's indicator base view: holds the settings a subclass draws from;
// no pager feeds it (the app attaches none), so it has no pages.
package com.zhpan.bannerview.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BaseIndicatorView extends View {

    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IndicatorOptions options = new IndicatorOptions();

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IndicatorOptions getIndicatorOptions() {
        return options;
    }

    public int getNormalColor() {
        return options.normalColor;
    }

    public int getCheckedColor() {
        return options.checkedColor;
    }

    public float getNormalIndicatorWidth() {
        return options.normalWidth;
    }

    public float getCheckedIndicatorWidth() {
        return options.checkedWidth;
    }

    public float getIndicatorGap() {
        return options.gap;
    }

    public int getSlideMode() {
        // This is always 0, whatever the options hold. The real base view returns the slide mode
        // from its IndicatorOptions.
        return 0;
    }

    public int getPageSize() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public float getSlideProgress() {
        return 0;
    }
}
