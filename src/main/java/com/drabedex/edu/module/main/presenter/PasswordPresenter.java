/*
 * Resends the registration SMS code and reports the result only by toast. Unlike the other
 * presenters, it never switches to the error view.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.ToastView;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 注册验证码页面：重新发送注册验证码
 */

public class PasswordPresenter extends BasePresenter<ToastView> {

	/**
	 * 重新发送注册验证码，结果 "1" 表示已发送；回复的消息交给 showToast
	 */
	public void sendCode(String mobile) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.sendRegisterCode(mobile, new ApiCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// The literal comes first so a null result cannot throw; any success result other
				// than "1" shows nothing at all.
				if (isViewAttached() && "1".equals(result)) {
					getView().showToast("短信发送成功...");
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				if (isViewAttached()) {
					// The server's message goes to showToast instead of showMessage, since
					// ToastView is the only feedback channel used here.
					getView().showToast(errorMsg);
				}
			}

			@Override
			public void onNetError() {
				if (isViewAttached()) {
					getView().showNetError();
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
