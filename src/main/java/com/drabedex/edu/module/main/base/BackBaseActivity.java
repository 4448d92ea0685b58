/*
 * Binds the title and back views each time a layout id is set, and makes the back view close the
 * page when the layout has one.
 */
package com.drabedex.edu.module.main.base;

import android.view.View;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.BaseActivity;

/**
 * 带标题栏和返回键的页面：标题 title_view，返回 back_view（点击关闭页面）。
 */
public abstract class BackBaseActivity extends BaseActivity {
    protected TextView titleView;
    protected View backView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up after super.setContentView so the new layout is in place; stays null if the
        // layout lacks title_view.
        titleView = findViewById(R.id.title_view);
        backView = findViewById(R.id.back_view);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
