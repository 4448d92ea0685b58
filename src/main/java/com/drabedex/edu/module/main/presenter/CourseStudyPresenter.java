/*
 * Both methods issue the identical getCourseStudy request for one kechengId and differ only in
 * which view callback receives the CourseStudyEntity. loadStudyInfo feeds onStudyLoaded for the
 * first display, and loadStudyDetail feeds onStudySaved for the reload after answering. The
 * refresh path still shows loading and, on any failure, switches to the full error view, so a
 * failed refresh hides the page the user was on.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.CourseStudyActionView;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 课时学习信息（视频、星级）
 */

public class CourseStudyPresenter extends BasePresenter<CourseStudyActionView> {

	/**
	 * 课时信息，显示整页
	 */
	public void loadStudyInfo(String auth, int uid, int kechengId) {
		// The check runs before showLoading so a detached view never gets a spinner that no
		// callback would hide.
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.getCourseStudy(auth, uid, kechengId, new ApiCallback<CourseStudyEntity>() {
			@Override
			public void onSuccess(CourseStudyEntity result) {
				if (isViewAttached()) {
					getView().onStudyLoaded(result);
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
	 * 答题后重新加载课时，只刷新星级
	 */
	public void loadStudyDetail(String auth, int uid, int kechengId) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// Routing the result to onStudySaved instead of onStudyLoaded is the only difference from
		// loadStudyInfo, so a change to either view method affects only its own flow.
		XxktApi.getCourseStudy(auth, uid, kechengId, new ApiCallback<CourseStudyEntity>() {
			@Override
			public void onSuccess(CourseStudyEntity result) {
				if (isViewAttached()) {
					getView().onStudySaved(result);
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
