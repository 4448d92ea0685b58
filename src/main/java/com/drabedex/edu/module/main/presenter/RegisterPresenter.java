/*
 * Resets the password with an SMS code and receives a UserEntity back, so a successful reset also
 * leaves the user logged in. The token is stored in AppPrefs before showUser runs, and failures
 * show a message or the network notice followed by the error view.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.UserView;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 重置密码
 */

public class RegisterPresenter extends BasePresenter<UserView> {

	/**
	 * 用短信验证码重置密码并登录
	 */
	public void resetPassword(String mobile, String password, String smsCode) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.resetPassword(mobile, password, smsCode, new ApiCallback<UserEntity>() {
			@Override
			public void onSuccess(UserEntity result) {
				// The token is stored before the view hears of it; the view stores the user (a second
				// saveUser of the same saved row would delete it).
				if (result != null) {
					// The write happens whether or not the view is still attached, so a reset that
					// completes after the page closes still updates the stored token.
					AppPrefs.setUserAuth(result.getAuth());
				}
				// A null result stores no token but is still handed to showUser, and the view has
				// to cope with it.
				if (isViewAttached()) {
					getView().showUser(result);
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
