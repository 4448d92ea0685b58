/*
 * Extends BaseView with two callbacks: one is handed a course info entity, the other a list of
 * course study entities.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

public interface CourseInfoStudyView extends BaseView {
    void showCourseInfo(CourseInfoEntity courseInfoEntity);

    void showStudyList(List<CourseStudyEntity> courseStudyEntities);

}
