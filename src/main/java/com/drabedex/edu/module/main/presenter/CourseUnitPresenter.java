/*
 * Loads the unit list for a CourseUnitView through XxktApi.getCourseUnits and passes it to
 * showUnits. Failures show a message or the network notice, followed by the error view, and
 * onComplete hides loading. All identifying values go straight through; the presenter itself never
 * branches on kebenId or the grade, term and subject.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.CourseUnitView;
import com.drabedex.edu.module.main.model.CourseUnitEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

import java.util.List;

/**
 * 课本单元和课时
 */

public class CourseUnitPresenter extends BasePresenter<CourseUnitView> {

	/**
	 * 单元列表；kebenId <= 0 时按年级、学期、学科查找课本；登录后带购买和学习状态
	 */
	public void loadCourseUnitsDetailed(String auth, int uid, String type, int kebenId, String gradeName, String xueqi, String subject) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// kebenId is not tested here; the choice between the textbook id and the grade, term and
		// subject lookup is left to getCourseUnits.
		XxktApi.getCourseUnits(auth, uid, type, kebenId, gradeName, xueqi, subject, new ApiCallback<List<CourseUnitEntity>>() {
			@Override
			public void onSuccess(List<CourseUnitEntity> result) {
				if (isViewAttached()) {
					getView().showUnits(result);
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				if (isViewAttached()) {
					getView().showMessage(errorMsg);
					getView().showErrorView();
				}
			}

			@Override
			public void onNetError() {
				if (isViewAttached()) {
					getView().showNetError();
					getView().showErrorView();
				}
			}

			@Override
			public void onComplete() {
				if (isViewAttached()) {
					getView().hideLoading();
				}
			}
		});
	}

	/**
	 * 未登录时的单元列表
	 */
	public void loadCourseUnits(String type, int kebenId, String gradeName, String xueqi, String subject) {
		// Delegates with an empty auth and uid 0; type, kebenId and the lookup strings pass
		// through unchanged.
		loadCourseUnitsDetailed("", 0, type, kebenId, gradeName, xueqi, subject);
	}
}
