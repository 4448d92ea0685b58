/*
 * Loads the wrong-answer list for one subject and passes it to SubjectListView.showSubjects.
 * Failures show a message or the network notice followed by the error view, and onComplete hides
 * loading.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.SubjectListView;
import com.drabedex.edu.module.main.model.SubjectEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

import java.util.List;

/**
 * 错题本
 */

public class SubjectPresenter extends BasePresenter<SubjectListView> {

	/**
	 * 按学科加载错题
	 */
	public void loadSubjects(String subject, String auth, int uid) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// There is no check on the returned list, so an empty or null result reaches showSubjects
		// unchanged.
		XxktApi.getWrongSubjects(subject, auth, uid, new ApiCallback<List<SubjectEntity>>() {
			@Override
			public void onSuccess(List<SubjectEntity> result) {
				if (isViewAttached()) {
					getView().showSubjects(result);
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
