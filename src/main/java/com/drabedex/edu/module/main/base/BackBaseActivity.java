package com.drabedex.edu.module.main.base;

import android.view.View;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.BaseActivity;

/**
 * 带标题栏和返回键的页面：标题 title_view，返回 back_view（点击关闭页面）。
 * 子类覆盖 initViews/initView 之一和 initListeners/initListener/bindListeners/setListeners 之一。
 */
public abstract class BackBaseActivity extends BaseActivity {
    protected TextView titleView, tvTitle, titleText, titleBarText, headerTitleView;
    protected View backView, backButton;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleView = tvTitle = titleText = titleBarText = headerTitleView = findViewById(R.id.title_view);
        backView = backButton = findViewById(R.id.back_view);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void initViews() {
        initView();
    }

    public void initView() {
    }

    @Override
    public void initListeners() {
        initListener();
        bindListeners();
        setListeners();
    }

    public void initListener() {
    }

    public void bindListeners() {
    }

    public void setListeners() {
    }

    @Override
    public void onLoadError() {
        updateEmptyState();
        updateLoadState();
    }

    public void updateEmptyState() {
    }

    public void updateLoadState() {
    }
}
