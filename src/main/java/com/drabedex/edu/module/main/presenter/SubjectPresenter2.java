/*
 * Loads the subject items under one course id and shows them in an attached SubjectItemsView. The
 * request goes through XxktApi.getSubjects, and a successful list goes to showSubjectItems.
 * Failures and network errors show a message or net-error notice followed by the error view, and
 * loading is hidden only on completion.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.SubjectItemsView;
import com.drabedex.edu.module.main.model.SubjectEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

import java.util.List;

public class SubjectPresenter2 extends BasePresenter<SubjectItemsView> {

	/**
	 * 加载课程分类
	 * @param kechengId
	 */
	public void loadSubjects(int kechengId) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.getSubjects(kechengId, new ApiCallback<List<SubjectEntity>>() {
			@Override
			public void onSuccess(List<SubjectEntity> result) {
				// Checked again because the view may detach before the reply.
				if (isViewAttached()) {
					getView().showSubjectItems(result);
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
