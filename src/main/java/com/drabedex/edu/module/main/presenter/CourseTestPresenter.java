/*
 * Fetches course tests for a grade and subject and hands them to an attached CourseTestListView.
 * Each public method first checks the view, shows loading and calls XxktApi.getTests. The
 * callbacks then route results to showCourseTests, failures and network errors to a message plus
 * the error view, and completion to hideLoading. Each callback checks attachment again, because
 * the view may be detached before the response arrives.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.CourseTestListView;
import com.drabedex.edu.module.main.model.CourseTestEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

import java.util.List;

/**
 * 同步试卷列表
 */

public class CourseTestPresenter extends BasePresenter<CourseTestListView> {

	/**
	 * 加载试卷列表
	 * @param gradeName
	 * @param subject
	 */
	public void loadCourseTests(String gradeName, String subject) {
		// With no view attached, the request is never sent, so loading is neither shown nor left
		// showing.
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// Same as searchCourseTests with an empty auth and uid 0. Both deliver to
		// showCourseTests.
		XxktApi.getTests(gradeName, subject, "", 0, new ApiCallback<List<CourseTestEntity>>() {
			@Override
			public void onSuccess(List<CourseTestEntity> result) {
				if (isViewAttached()) {
					getView().showCourseTests(result);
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
				// This is the only place that hides the loading indicator shown before the
				// request; the success and failure paths do not hide it.
				if (isViewAttached()) {
					getView().hideLoading();
				}
			}
		});
	}

	/**
	 * 搜索数据
	 * @param gradeName
	 * @param subject
	 * @param auth 用户身份标识符
	 * @param uid
	 */
	public void searchCourseTests(String gradeName, String subject ,String auth,int uid){
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// auth and uid are passed through exactly as given.
		XxktApi.getTests(gradeName, subject, auth ,uid, new ApiCallback<List<CourseTestEntity>>() {
			@Override
			public void onSuccess(List<CourseTestEntity> result) {
				if (isViewAttached()) {
					getView().showCourseTests(result);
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
