/*
 * The screen operations that presenters call, implemented by BaseActivity and BaseFragment.
 */
package com.drabedex.module.common.base;

public interface BaseView {
    void showLoading();

    void hideLoading();

    void showMessage(String msg);

    void showErrorView();

    void showNetError();
}
