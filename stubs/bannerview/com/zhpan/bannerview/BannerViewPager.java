// Stand-in for the banner library's pager, under the names the code calls: one page per item from the
// holder's layout, a timed loop, page clicks, and a plain round-rect indicator.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;
import com.zhpan.bannerview.indicator.IndicatorOptions;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T, VH extends ViewHolder<T>> extends RelativeLayout {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IndicatorOptions options = new IndicatorOptions();
    private final List<T> data = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private OnPageClickListener clickListener;
    private int interval = 3000;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                // When the last page is showing, this goes back to the first page by paging
                // backwards through the items. The real library, with its loop on, keeps scrolling
                // forward without end.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            }
            // This reposts itself until stopLoop is called, and nothing here stops it when the
            // view is detached or touched. The real library stops its loop on detach and while the
            // user is dragging.
            handler.postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /** Loop interval in ms. */
    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /** Indicator style: the stand-in draws round rects only. */
    public BannerViewPager<T, VH> setIndicatorStyle(int style) {
        return this;
    }

    /** Indicator gravity: the stand-in centres it. */
    public BannerViewPager<T, VH> setIndicatorGravity(int gravity) {
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorGap(int gap) {
        options.gap = gap;
        return this;
    }

    /** Indicator slide mode: the stand-in's indicator does not slide. */
    public BannerViewPager<T, VH> setIndicatorSlideMode(int slideMode) {
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorHeight(int height) {
        options.sliderHeight = height;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorColor(int normalColor, int checkedColor) {
        options.normalColor = normalColor;
        options.checkedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorWidth(int normalWidth, int checkedWidth) {
        options.normalWidth = normalWidth;
        options.checkedWidth = checkedWidth;
        return this;
    }

    /** Shows the items, one page each, from the first. */
    public void create(List<T> items) {
        data.clear();
        data.addAll(items);
        pager.setAdapter(new Adapter());
        invalidate();
    }

    /** Starts the loop. */
    public void startLoop() {
        handler.removeCallbacks(loop);
        handler.postDelayed(loop, interval);
    }

    /** Stops the loop. */
    public void stopLoop() {
        handler.removeCallbacks(loop);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int n = data.size();
        if (n <= 1) {
            return;
        }
        int current = pager.getCurrentItem();
        float h = options.getSliderHeight() > 0 ? options.getSliderHeight() : options.normalWidth / 2;
        float x = (getWidth() - (options.checkedWidth + (n - 1) * (options.normalWidth + options.gap))) / 2;
        float bottom = getHeight() - BannerUtils.dp2px(10);
        for (int i = 0; i < n; i++) {
            float w = i == current ? options.checkedWidth : options.normalWidth;
            paint.setColor(i == current ? options.checkedColor : options.normalColor);
            canvas.drawRoundRect(new RectF(x, bottom - h, x + w, bottom), h / 2, h / 2, paint);
            x += w + options.gap;
        }
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            VH holder = holderCreator.createViewHolder();
            View view = LayoutInflater.from(getContext()).inflate(holder.getLayoutId(), container, false);
            holder.onBind(view, data.get(position), position, data.size());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPageClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
