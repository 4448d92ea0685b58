/*
 * Loads a textbook's detail for a CourseInfoView through XxktApi.getCourseInfo and hands the
 * entity to showCourseDetail. A failure shows a message, and a network error shows the network
 * notice, each followed by the error view, while onComplete hides loading. CourseDetailPresenter
 * and PurchasePresenter make the same request; only the view method that receives the entity
 * differs.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.CourseInfoView;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 同步教辅课本详情
 */

public class CourseInfoPresenter extends BasePresenter<CourseInfoView> {

	/**
	 * 课本详情；登录后带购买状态
	 */
	public void loadCourseInfoByKey(String auth, int uid, int kebenId) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.getCourseInfo(auth, uid, kebenId, new ApiCallback<CourseInfoEntity>() {
			@Override
			public void onSuccess(CourseInfoEntity result) {
				if (isViewAttached()) {
					getView().showCourseDetail(result);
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
		// Delegates with an empty auth and uid 0, so the same callbacks serve both the logged-in
		// and logged-out cases.
		loadCourseInfoByKey("", 0, kebenId);
	}
}
