/*
 * Extends BaseView with one callback that is handed a list of subject entities.
 */
package com.drabedex.edu.module.main.view;

import com.drabedex.edu.module.main.model.SubjectEntity;
import com.drabedex.module.common.base.BaseView;

import java.util.List;

public interface SubjectListView extends BaseView {
    void showSubjects(List<SubjectEntity> subjectEntities);
}
