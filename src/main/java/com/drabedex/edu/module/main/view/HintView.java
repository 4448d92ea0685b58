/*
 * Extends BaseView with one callback that is handed a hint string.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.module.common.base.BaseView;

public interface HintView extends BaseView {
    void showHint(String hint);
}
