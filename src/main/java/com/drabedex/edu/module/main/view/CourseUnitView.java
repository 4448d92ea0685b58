/*
 * Extends BaseView with one callback that is handed a list of course unit entities.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.CourseUnitEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

public interface CourseUnitView extends BaseView {
    void showUnits(List<CourseUnitEntity> list);
}
