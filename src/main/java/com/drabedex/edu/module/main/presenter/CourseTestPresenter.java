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
	 * @param grade_id
	 * @param subject
	 */
	public void loadCourseTests(String grade_id, String subject) {
		// Skipped entirely when no view is attached.
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// Same as searchCourseTests with an empty unit name and type 0. Both deliver to
		// showCourseTests.
		XxktApi.getTests(grade_id, subject, "", 0, new ApiCallback<List<CourseTestEntity>>() {
			@Override
			public void onSuccess(List<CourseTestEntity> result) {
				// Checked again because the view may detach before the response.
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

	/**
	 * 搜索数据
	 * @param grade_id
	 * @param subject
	 * @param danyuan_name 单元名称
	 * @param type
	 */
	public void searchCourseTests(String grade_id, String subject ,String danyuan_name,int type){
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// danyuan_name and type are passed through exactly as given.
		XxktApi.getTests(grade_id, subject, danyuan_name ,type, new ApiCallback<List<CourseTestEntity>>() {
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
					// The message comes first, then the error view. Loading is hidden in
					// onComplete.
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
