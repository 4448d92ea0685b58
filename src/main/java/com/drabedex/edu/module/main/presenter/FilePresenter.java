/*
 * Sends profile edits and avatar uploads for the signed-in user and reports back through a
 * NoticeView. Both methods follow one pattern: skip when no view is attached, show loading, call
 * XxktApi, then route the callbacks. Loading is hidden only on completion, and every callback
 * checks attachment again. They differ in where a successful string goes: profile updates go to
 * showNotice, avatar uploads to showNoticeDetail.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.NoticeView;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

import java.io.File;
import java.util.List;

/**
 * 修改用户信息
 */

public class FilePresenter extends BasePresenter<NoticeView> {

	/**
	 * 修改用户个人信息
	 *
	 * @param auth     用户身份标识符
	 * @param uid      用户ID
	 * @param babyName 宝宝姓名
	 * @param sex      性别
	 * @param birthday 生日
	 * @param grade    年级
	 */
	public void updateUserInfo(String auth, int uid, String babyName, String sex, String birthday, String grade) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.updateUserInfo(auth, uid, babyName, sex, birthday, grade, new ApiCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (isViewAttached()) {
					getView().showNotice(result);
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
	 * Uploads the given files with the user's auth and uid; the list goes to XxktApi as it is,
	 * with no check here for null or empty.
	 */
	public void uploadAvatar(String auth, int uid, List<File> files) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.uploadAvatar(auth,uid,files, new ApiCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (isViewAttached()) {
					getView().showNoticeDetail(result);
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
