/*
 * Extends BaseView with one callback that is handed a list of course entities.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

public interface CourseListView extends BaseView {
    void showCourses(List<CourseEntity> list);
}
