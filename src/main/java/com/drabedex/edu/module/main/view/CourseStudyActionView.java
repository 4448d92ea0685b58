/*
 * Extends BaseView with two callbacks, each handed a course study entity, named for a save and a
 * load.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.module.common.base.BaseView;

public interface CourseStudyActionView extends BaseView {
    void onStudySaved(CourseStudyEntity courseStudyEntity);

    void onStudyLoaded(CourseStudyEntity courseStudyEntity);
}
