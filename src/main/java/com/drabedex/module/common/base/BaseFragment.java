/*
 * Base for page fragments. The Context is stored in onAttach, and onCreateView inflates
 * getLayoutId into rootView before calling initViews. It implements BaseView the same way
 * BaseActivity does.
 */
package com.drabedex.module.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.module.common.util.LoadingUtils;
import com.drabedex.module.common.util.ToastUtils;

/**
 * Inflates getLayoutId into rootView, then calls initViews.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    protected Context context;
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach comes before onCreateView, so context is already set when initViews runs.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before initViews, so subclasses can look up their views on rootView there.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(savedInstanceState);
        return rootView;
    }

    public abstract int getLayoutId();

    protected void initViews(Bundle savedInstanceState) {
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
        onLoadError();
    }

    @Override
    public void showNetError() {
        ToastUtils.show("网络连接失败，请检查网络");
    }
}
