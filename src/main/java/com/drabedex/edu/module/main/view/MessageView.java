/*
 * Extends BaseView with one callback that is handed a message string.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.module.common.base.BaseView;

public interface MessageView extends BaseView {
    void showMessage(String msg);
}
