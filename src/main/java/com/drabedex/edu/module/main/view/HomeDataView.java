/*
 * Extends BaseView with one callback that is handed the nested home data object from GsonHome.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.GsonHome;
import com.drabedex.module.common.base.BaseView;

public interface HomeDataView extends BaseView {
    void showHomeData(GsonHome.GsonHomeData homeData);
}
