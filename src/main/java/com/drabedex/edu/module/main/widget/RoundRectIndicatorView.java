/*
 * Draws a banner page indicator as a row of rounded rectangles, one per page, with the current
 * page in the checked color. onMeasure caches the wider and narrower of the normal and checked
 * widths and sizes the view from them. onDraw and its helpers read those cached values, so
 * measuring must happen before drawing. Slide mode 2 draws fixed-width slots plus a checked bar
 * that moves with the slide progress; other modes widen the current slot and shift the later ones
 * right.
 */
package com.drabedex.edu.module.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zhpan.bannerview.indicator.BaseIndicatorView;

/**
 * 请不要使用
 */
@Deprecated()
public class RoundRectIndicatorView extends BaseIndicatorView {

    private float maxIndicatorWidth;//最大指示器宽度
    private float minIndicatorWidth;//最小指示器宽度
    private float defaultSliderHeight;//默认指示器高度
    private float cornerRadius;//圆角半径

    public RoundRectIndicatorView(Context context) {
        this(context, null);
    }

    public RoundRectIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Default height and corner radius are both half the normal width; for example, a normal width
     * of 10 gives height 5 and radius 5.
     */
    public RoundRectIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(getNormalColor());
        defaultSliderHeight = getNormalIndicatorWidth() / 2.0F;
        cornerRadius = getNormalIndicatorWidth() / 2.0F;
    }

    /**
     * Width = max + (n-1)*(gap + min). With normal 10, checked 30, gap 5 and 4 pages: 30 + 3*5 +
     * 3*10 = 75. Slide mode draws every slot max wide, so there it is max + (n-1)*(gap + max).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // max and min are stored in fields so the draw helpers can use them without recomputing.
        maxIndicatorWidth = Math.max(getNormalIndicatorWidth(), getCheckedIndicatorWidth());
        minIndicatorWidth = Math.min(getNormalIndicatorWidth(), getCheckedIndicatorWidth());
        setMeasuredDimension((int) (maxIndicatorWidth + (getPageSize() - 1) * getIndicatorGap()
                + (getPageSize() - 1) * (getSlideMode() == 2 ? maxIndicatorWidth : minIndicatorWidth)), (int) getSliderHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero or one page, nothing is drawn.
        if (getPageSize() <= 1) {
            return;
        }

        for (int i = 0; i < getPageSize(); i++) {
            // 2 为平滑滑动模式
            if (getSlideMode() == 2) {
                drawSlideIndicatorAt(canvas, i);
            } else {
                drawIndicatorAt(canvas, i);
            }
        }
    }

    private void drawIndicatorAt(Canvas canvas, int position) {
        // With equal widths, each slot starts at position*(width+gap), and the checked bar is
        // drawn over the row on every iteration.
        if (getNormalIndicatorWidth() == getCheckedIndicatorWidth()) {
            mPaint.setColor(getNormalColor());
            float left = position * getNormalIndicatorWidth() + position * getIndicatorGap();
            RectF rectF = new RectF(left, 0, left + getNormalIndicatorWidth(), getSliderHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
            drawCheckedIndicator(canvas);
            return;
        }
        // Example with min 10, max 30, gap 5 and current page 1: page 0 spans 0-10, page 1 spans
        // 15-45, and page 2 starts at 20+10+20=50 and spans 50-60, keeping a gap of 5 after the
        // widened slot.
        if (position < getCurrentPosition()) {
            mPaint.setColor(getNormalColor());
            float left = position * minIndicatorWidth + position * getIndicatorGap();
            RectF rectF = new RectF(left, 0, left + minIndicatorWidth, getSliderHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
        } else if (position == getCurrentPosition()) {
            mPaint.setColor(getCheckedColor());
            float left = position * minIndicatorWidth + position * getIndicatorGap();
            RectF rectF = new RectF(left, 0, left + minIndicatorWidth
                    + (maxIndicatorWidth - minIndicatorWidth), getSliderHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
        } else {
            mPaint.setColor(getNormalColor());
            // The max-min term shifts every page after the current one past the extra width of the
            // current slot.
            float left = position * minIndicatorWidth + position * getIndicatorGap()
                    + (maxIndicatorWidth - minIndicatorWidth);
            RectF rectF = new RectF(left, 0, left + minIndicatorWidth, getSliderHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
        }
    }

    private void drawSlideIndicatorAt(Canvas canvas, int position) {
        mPaint.setColor(getNormalColor());
        // Each slot is max wide and the normal dot sits at its right end, offset by max-min; with
        // max 30, min 10 and gap 5, page 1's slot starts at 35 and its dot spans 55-65.
        float left = position * maxIndicatorWidth + position * getIndicatorGap();
        RectF rectF = new RectF(left + (maxIndicatorWidth - minIndicatorWidth), 0,
                left + (maxIndicatorWidth - minIndicatorWidth) + minIndicatorWidth, getSliderHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
        drawCheckedIndicator(canvas);
    }

    private void drawCheckedIndicator(Canvas canvas) {
        mPaint.setColor(getCheckedColor());
        // The left edge is the current position plus the slide progress, times the slot pitch:
        // with current 1, progress 0.5, max 30 and gap 5 it is 35+17.5=52.5, so the bar spans
        // 52.5-82.5 when the page is half swiped.
        float left = getCurrentPosition() * maxIndicatorWidth + getCurrentPosition() * getIndicatorGap()
                + getSlideProgress() * (maxIndicatorWidth + getIndicatorGap());
        mPaint.setStrokeWidth(5);
        RectF rectF = new RectF(left, 0, left + maxIndicatorWidth, getSliderHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
    }

    public float getSliderHeight() {
        // A positive slider height in the indicator options wins; zero or a negative value falls
        // back to half the normal width.
        if (getIndicatorOptions().getSliderHeight() > 0) {
            return getIndicatorOptions().getSliderHeight();
        }
        return defaultSliderHeight;
    }
}
