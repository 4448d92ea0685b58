/*
 * Extends BaseView with one callback that is handed a toast message string.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.module.common.base.BaseView;

public interface ToastView extends BaseView {
    void showToast(String msg);

}
