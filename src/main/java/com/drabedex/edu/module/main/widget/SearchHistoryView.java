/*
 * Shows a titled list of past search keywords as rounded chips in a flow layout, with a delete
 * icon. init inflates the layout, wires the delete icon and sets the flow layout's spacing and
 * padding; setList then rebuilds one chip per SearchEntity. Clicks on a chip and on the delete
 * icon both go to the single SearchHistoryListener, read at click time, so it may be set before or
 * after the list. A clear click removes nothing by itself; clearHistory has to be called for the
 * chips to go.
 */
package com.drabedex.edu.module.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.SearchEntity;
import com.drabedex.module.common.util.DimenUtil;
import com.drabedex.module.common.util.ShapeUtil;
import com.drabedex.module.common.widget.YhFlowLayout;

import java.util.List;

/**
 * 搜索记录view
 */

public class SearchHistoryView extends RelativeLayout {
    /**
     * Kept so addKeywordView can build chip TextViews and read dimensions.
     */
    private Context context;
    private TextView titleView;
    private ImageView delButton;
    private YhFlowLayout flowLayout;
    private SearchHistoryListener listener;
    /**
     * All three constructors route through init, so the child views exist whichever constructor
     * creates the view.
     */
    public SearchHistoryView(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SearchHistoryView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context=context;
        // Inflates into this layout itself, so the findViewById calls below find the inflated
        // children.
        inflate(context, R.layout.search_history_view, this);
        titleView=findViewById(R.id.tv_title);
        delButton=findViewById(R.id.iv_del);
        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onClearClick();
                }
            }
        });
        flowLayout=findViewById(R.id.flow_layout_view);
        // Spacing of 15dp and 10dp between chips, converted to pixels for the screen density.
        flowLayout.setSpacing((int)DimenUtil.dp2px(context.getResources(), 15), (int)DimenUtil.dp2px(context.getResources(), 10));
        flowLayout.setPadding((int)DimenUtil.dp2px(context.getResources(), 10), (int)DimenUtil.dp2px(context.getResources(), 10),
                (int)DimenUtil.dp2px(context.getResources(), 10), (int)DimenUtil.dp2px(context.getResources(), 10));
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * 设置删除可见性
     */
    public void setDelVisibility(int visibility){
        delButton.setVisibility(visibility);
    }

    /**
     * 设置列表
     */
    public void setList(List<SearchEntity> keywords){
        // Replaces the whole list. keywords must not be null, and an empty list leaves the layout
        // empty.
        if (flowLayout!=null){
            flowLayout.removeAllViews();
        }
        // Chips are added in list order.
        int count=keywords.size();
        for (int i=0;i<count;i++){
            addKeywordView(keywords.get(i));
        }
    }

    /**
     * 清空记录
     */
    public void clearHistory(){
        if (flowLayout!=null){
            // Removes only the chips; the title and the delete icon stay.
            flowLayout.removeAllViews();
        }
    }

    private void addKeywordView(SearchEntity keyword) {
        TextView keywordView = new TextView(context);
        keywordView.setText(keyword.getKeyword());
        keywordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        keywordView.setGravity(Gravity.CENTER);
        // Each chip gets 4dp of vertical padding and 14dp of horizontal padding, converted to
        // pixels.
        int topPadding= (int) DimenUtil.dp2px(context.getResources(), 4);
        int leftPadding= (int) DimenUtil.dp2px(context.getResources(), 14);
        keywordView.setPadding(leftPadding,topPadding,leftPadding,topPadding);
        // setOnClickListener in bindClickListener makes the view clickable again, so chip clicks
        // still arrive.
        keywordView.setClickable(false);
        int strokeWidth = (int) DimenUtil.dp2px(context.getResources(), 0);
        int radius = (int) DimenUtil.dp2px(context.getResources(), 15);
        int colorNormal = getResources().getColor(R.color.gray_d1);
        int colorPressed = getResources().getColor(R.color.black_99);
        // The selector is built from two rectangle shapes with the same radius and stroke width:
        // one uses colorNormal and black_f5, the other colorPressed and black_99.
        keywordView.setBackground(ShapeUtil.createSelector(ShapeUtil.createShape(
                GradientDrawable.RECTANGLE, radius, strokeWidth, colorNormal, getResources().getColor(R.color.black_f5)),
                ShapeUtil.createShape(GradientDrawable.RECTANGLE, radius,
                        strokeWidth, colorPressed, getResources().getColor(R.color.black_99))));
        // The text color state list is built from black_alpha50 and white, passed to
        // ShapeUtil.createColorStateList in that order.
        keywordView.setTextColor(ShapeUtil.createColorStateList(getResources().getColor(R.color.black_alpha50), Color.WHITE));
        bindClickListener(keywordView, keyword);
        flowLayout.addView(keywordView);
    }

    private void bindClickListener(TextView keywordView, final SearchEntity keyword) {
        // keyword is captured for each chip, so each chip reports its own entity.
        keywordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(keyword);
                }
            }
        });
    }

    /**
     * This listener receives item clicks and clear clicks.
     */
    public SearchHistoryListener getSearchHistoryListener() {
        return listener;
    }

    public void setSearchHistoryListener(SearchHistoryListener listener) {
        this.listener = listener;
    }
    public interface SearchHistoryListener {
        void onItemClick(SearchEntity keyword);
        void onClearClick();
    }
}
