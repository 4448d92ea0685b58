/*
 * Fetches all home page data for one grade in a single request and passes it to
 * HomeDataView.showHomeData. Errors go to a message or the network notice followed by the error
 * view, and loading is hidden in onComplete.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.HomeDataView;
import com.drabedex.edu.module.main.model.GsonHome;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 首页数据
 */

public class HomePresenter extends BasePresenter<HomeDataView> {

	/**
	 * 按年级加载首页（轮播、同步教辅、精品课程、精品单元）
	 */
	public void loadHome(String gradeName) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// The callback is typed on the inner GsonHome.GsonHomeData, so the view receives the data
		// object rather than the GsonHome wrapper.
		XxktApi.getHome(gradeName, new ApiCallback<GsonHome.GsonHomeData>() {
			@Override
			public void onSuccess(GsonHome.GsonHomeData result) {
				if (isViewAttached()) {
					getView().showHomeData(result);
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
