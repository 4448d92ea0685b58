/*
 * Loads a course's detail and its lesson list into one CourseInfoStudyView through two independent
 * XxktApi requests that share the view's loading and error states. loadCourseInfoById is the entry
 * used without a login and funnels into loadCourseInfoByKey, so both paths share one set of
 * callbacks. Neither request waits for the other. If a caller starts both, each calls showLoading
 * and hideLoading on its own, so the first onComplete hides loading while the other request may
 * still be pending, and either failure replaces the page with the error view.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.CourseInfoStudyView;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

import java.util.List;

/**
 * 精品课程详情和课时列表
 */

public class CourseDetailPresenter extends BasePresenter<CourseInfoStudyView> {

	/**
	 * 课程详情；登录后带购买状态
	 */
	public void loadCourseInfoByKey(String auth, int uid, int kebenId) {
		// The guard comes before showLoading so no spinner is started for a detached view that
		// could never be hidden.
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.getCourseInfo(auth, uid, kebenId, new ApiCallback<CourseInfoEntity>() {
			@Override
			public void onSuccess(CourseInfoEntity result) {
				if (isViewAttached()) {
					getView().showCourseInfo(result);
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
	 * 未登录时按课本id加载
	 */
	public void loadCourseInfoById(int kebenId) {
		// Passes an empty auth and uid 0 through the keyed loader instead of duplicating its
		// callbacks.
		loadCourseInfoByKey("", 0, kebenId);
	}

	/**
	 * 课时列表
	 */
	public void loadStudyList(String auth, int uid, int kebenId, String subject) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// The subject is sent along with kebenId and auth, and the list reaches showStudyList
		// unchecked, whether empty or null.
		XxktApi.getCourseStudyList(auth, uid, kebenId, subject, new ApiCallback<List<CourseStudyEntity>>() {
			@Override
			public void onSuccess(List<CourseStudyEntity> result) {
				if (isViewAttached()) {
					getView().showStudyList(result);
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
