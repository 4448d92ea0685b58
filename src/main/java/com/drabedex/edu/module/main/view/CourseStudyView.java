/*
 * Extends BaseView with one callback that is handed a single course study entity.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.module.common.base.BaseView;

public interface CourseStudyView extends BaseView {
    void showStudy(CourseStudyEntity courseStudyEntity);

}
