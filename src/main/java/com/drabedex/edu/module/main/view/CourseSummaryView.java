/*
 * Extends BaseView with one callback that is handed a list of course entities as a summary.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

public interface CourseSummaryView extends BaseView {
    void showCourseSummary(List<CourseEntity> courseEntities);

}
