/*
 * Redeems an exchange code for a course in one request and passes the resulting CourseStudyEntity
 * to showStudy. Failures show a message or the network notice followed by the error view, and
 * onComplete hides loading.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.CourseStudyView;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 课程兑换
 */

public class StudyRecordPresenter extends BasePresenter<CourseStudyView> {

	/**
	 * 用兑换码兑换课程
	 */
	public void exchangeCourse(String code, String auth, int uid) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// The code is sent exactly as given; no trimming or format check happens in this
		// presenter.
		XxktApi.exchangeCourse(code, auth, uid, new ApiCallback<CourseStudyEntity>() {
			@Override
			public void onSuccess(CourseStudyEntity result) {
				if (isViewAttached()) {
					getView().showStudy(result);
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
}
