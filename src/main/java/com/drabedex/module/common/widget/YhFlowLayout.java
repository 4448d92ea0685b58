/*
 * A ViewGroup that places visible children in rows, wrapping when the next child would pass the
 * right padding. onMeasure and onLayout share one walk (place): onMeasure uses it only to get the
 * total height, and onLayout uses it to position the children.
 */
package com.drabedex.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right, wrapping to a new line when the width is used up.
 */
public class YhFlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;

    public YhFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(int horizontal, int vertical) {
        this.horizontalSpacing = horizontal;
        this.verticalSpacing = vertical;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first, since place reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // With an unspecified width every child fits on one row.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = place(width, false) + getPaddingTop() + getPaddingBottom();
        // The width is always the size that the parent offered; only the height follows the
        // content.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Walks the children in rows within width; returns the rows' height. */
    private int place(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the row already holds a child, so a child wider than the row gets a
            // row of its own instead of leaving an empty row. For example, with width 300, no
            // padding, spacing 10 and three 120-wide children, the first two sit at x 0 and 130,
            // and the third (260 + 120 > 300) starts a new row.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // The row height is added for the last row, and the top padding is taken off because
        // onMeasure adds both paddings itself. With no visible children the result is 0.
        return y + lineHeight - getPaddingTop();
    }
}
