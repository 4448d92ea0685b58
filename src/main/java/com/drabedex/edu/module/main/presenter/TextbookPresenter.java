/*
 * Fetches course summaries for a grade through XxktApi.getCourseList and shows them in an attached
 * CourseSummaryView. Both methods ask for the same course category and differ only in whether the
 * caller's identity is sent. Success goes to showCourseSummary, and failures and network errors go
 * to a message plus the error view. Loading ends in onComplete.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.CourseSummaryView;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

import java.util.List;

/**
 * 同步教辅列表
 */

public class TextbookPresenter extends BasePresenter<CourseSummaryView> {

	/**
	 * 同步教辅列表
	 * @param gradeName
	 */
	public void loadSyncTextbooks(String gradeName) {
		// No view means no request, so the loading indicator is never left showing.
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// Only gradeName varies here. The other arguments are fixed as empty strings, 0 and the
		// same category string that loadTextbooks sends.
		XxktApi.getCourseList("",0,gradeName, "", "\u540c\u6b65\u6559\u8f85", new ApiCallback<List<CourseEntity>>() {
			@Override
			public void onSuccess(List<CourseEntity> result) {
				if (isViewAttached()) {
					getView().showCourseSummary(result);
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
	 * Auth, uid and grade name come from the caller. The last two arguments stay fixed as in
	 * loadSyncTextbooks.
	 */
	public void loadTextbooks(String auth,int uid, String gradeName) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.getCourseList(auth,uid, gradeName, "", "\u540c\u6b65\u6559\u8f85", new ApiCallback<List<CourseEntity>>() {
			@Override
			public void onSuccess(List<CourseEntity> result) {
				// Callbacks check attachment again because the view may be detached by the time
				// the list arrives.
				if (isViewAttached()) {
					getView().showCourseSummary(result);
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
