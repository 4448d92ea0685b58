/*
 * Requests a registration code for a mobile number and reports the outcome through an attached
 * HintView. The one method shows loading before XxktApi.sendRegisterCode. A failure becomes
 * showMessage plus showErrorView, a network error becomes showNetError plus showErrorView, and
 * loading is hidden only in onComplete.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.HintView;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

public class SearchPresenter extends BasePresenter<HintView> {

	/**
	 * Sends the mobile and passes the returned string to showHint. Does nothing when no view is
	 * attached.
	 */
	public void sendRegisterCode(String mobile) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// The mobile string is forwarded without any format check here.
		XxktApi.sendRegisterCode(mobile, new ApiCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (isViewAttached()) {
					getView().showHint(result);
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
