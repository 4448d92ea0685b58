/*
 * Starts the forget-password code request through XxktApi and drives the attached MessageView:
 * loading on before the call, a message or error view on the reply, loading off in onComplete.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.MessageView;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 找回密码：发送短信验证码
 */

public class AgreementPresenter extends BasePresenter<MessageView> {

	/**
	 * 发送找回密码的短信验证码，结果 "1" 表示已发送
	 */
	public void sendForgetPasswordCode(String mobile) {
		// Nothing is shown or sent without a view, so no request goes out after the page is gone.
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.sendForgetPasswordCode(mobile, new ApiCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Each callback checks again, since the reply comes back later on the main thread
				// and the view may have detached meanwhile.
				if (isViewAttached()) {
					getView().showMessage(result);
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
