/*
 * Submits a password change for the user identified by auth and uid and hands the returned
 * UserEntity to an attached UserSettingsView. The method shows loading and calls
 * XxktApi.changePassword. Failures and network errors go to a message or net-error notice followed
 * by the error view, and loading is hidden only on completion.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.UserSettingsView;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 修改密码
 */

public class LoginPresenter2 extends BasePresenter<UserSettingsView> {

	/**
	 * 修改密码
	 * @param auth  用户身份标识符
	 * @param uid	用户ID
	 * @param mobile  手机号
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 */
	public void changePassword(String auth,int uid,String mobile,String oldPwd,String newPwd) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.changePassword(auth, uid, mobile, oldPwd, newPwd, new ApiCallback<UserEntity>() {
			@Override
			public void onSuccess(UserEntity result) {
				// Each callback checks attachment again, since the screen may close before the
				// response arrives.
				if (isViewAttached()) {
					getView().showUserSettings(result);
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
