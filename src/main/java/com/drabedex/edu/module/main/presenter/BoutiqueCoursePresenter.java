/*
 * Fetches the boutique course list for one grade and subject through XxktApi and sends the outcome
 * to a CourseListView. Success delivers the courses, a failure shows the message and then the
 * error view, and a network error shows the network notice and then the error view. Loading is
 * hidden only in onComplete, and every callback checks isViewAttached again so a response that
 * arrives after the view is detached touches nothing.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.CourseListView;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

import java.util.List;

/**
 * 精品课程列表
 */

public class BoutiqueCoursePresenter extends BasePresenter<CourseListView> {

	/**
	 * 按年级和学科加载精品课程
	 */
	public void loadBoutiqueCourses(String gradeName, String subject) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// Only gradeName and subject come from the caller; the other three arguments are fixed
		// here, with the type always 精品课程.
		XxktApi.getCourseList("", 0, gradeName, subject, "精品课程", new ApiCallback<List<CourseEntity>>() {
			@Override
			public void onSuccess(List<CourseEntity> result) {
				if (isViewAttached()) {
					getView().showCourses(result);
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
