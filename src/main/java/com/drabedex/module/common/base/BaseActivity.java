/*
 * Base for every screen. onCreate registers the activity with AppManager, fixes portrait
 * orientation unless told otherwise, sets getLayoutId's layout and then calls initViews followed
 * by initListeners. Subclasses can therefore wire listeners to views that initViews has found. Its
 * BaseView methods route loading to LoadingUtils, messages to ToastUtils and the error view to the
 * onLoadError hook.
 */
package com.drabedex.module.common.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drabedex.module.common.util.LoadingUtils;
import com.drabedex.module.common.util.ToastUtils;

/**
 * Sets the layout, then calls initViews and initListeners; portrait unless allowRotation is set
 * before super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    protected Context context;
    protected boolean allowRotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered before setContentView and initViews, so a showLoading called during setup
        // finds this activity as AppManager's top entry.
        AppManager.getInstance().addActivity(this);
        if (!allowRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(getLayoutId());
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public void initViews() {
    }

    public void initListeners() {
    }

    public void onLoadError() {
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading();
    }

    @Override
    public void hideLoading() {
        LoadingUtils.hideLoading();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showErrorView() {
        // Screens draw their own error state by overriding onLoadError, which does nothing by
        // default.
        onLoadError();
    }

    @Override
    public void showNetError() {
        ToastUtils.show("网络连接失败，请检查网络");
    }
}
