/*
 * Logs in with mobile and password, stores the returned token in AppPrefs and then hands the
 * UserEntity to the UserProfileView. A failure shows a message, and a network error shows the
 * network notice, each followed by the error view.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.UserProfileView;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 登录
 */

public class LoginPresenter extends BasePresenter<UserProfileView> {

	/**
	 * 手机号和密码登录
	 */
	public void login(String mobile, String password) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.login(mobile, password, new ApiCallback<UserEntity>() {
			@Override
			public void onSuccess(UserEntity result) {
				// The token is stored before the view hears of it; the view stores the user (a second
				// saveUser of the same saved row would delete it).
				if (result != null) {
					// The token is written even if the view has already been detached, so a login
					// that finishes after the screen closes still leaves the token in AppPrefs.
					AppPrefs.setUserAuth(result.getAuth());
				}
				// A null result skips the token write but is still passed to showUserProfile, so
				// the view must handle null.
				if (isViewAttached()) {
					getView().showUserProfile(result);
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
