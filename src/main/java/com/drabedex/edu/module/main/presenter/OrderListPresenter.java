/*
 * Loads the user's paid orders of one type for an OrderListView and passes the list to showOrders.
 * Failures show a message or the network notice followed by the error view, and onComplete hides
 * loading.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.OrderListView;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

import java.util.List;

/**
 * 我的课程（已支付的订单）
 */

public class OrderListPresenter extends BasePresenter<OrderListView> {

	/**
	 * 按类型（同步教辅/精品课程）加载已支付的订单
	 */
	public void loadOrders(String type, String auth, int uid) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// Unlike the other calls, type comes before auth and uid here; the list reaches the view
		// unchecked, whether empty or null.
		XxktApi.getOrders(type, auth, uid, new ApiCallback<List<OrderEntity>>() {
			@Override
			public void onSuccess(List<OrderEntity> result) {
				if (isViewAttached()) {
					getView().showOrders(result);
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
