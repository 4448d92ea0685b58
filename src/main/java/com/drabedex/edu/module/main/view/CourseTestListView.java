/*
 * Extends BaseView with one callback that is handed a list of course test entities.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.CourseTestEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

public interface CourseTestListView extends BaseView {

    void showCourseTests(List<CourseTestEntity> courseTestEntities);
}
