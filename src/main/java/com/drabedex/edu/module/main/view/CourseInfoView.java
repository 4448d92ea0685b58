/*
 * Extends BaseView with one callback that is handed a single course info entity.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.module.common.base.BaseView;

public interface CourseInfoView extends BaseView {
    void showCourseDetail(CourseInfoEntity courseInfoEntity);
}
