/*
 * Drives the purchase screen. loadCourseInfoByKey, or loadCourseInfoById without a login, fills in
 * the course to buy through showOrderCourse. createOrder sends the pay type, remark and textbook
 * id and returns the new OrderEntity through showOrder. Both methods share the view's loading and
 * error states, so a failed order replaces the screen with the error view just as a failed course
 * load does.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.CourseOrderView;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 购买课程：课程信息和下单
 */

public class PurchasePresenter extends BasePresenter<CourseOrderView> {

	/**
	 * 创建订单（未支付），再由支付页面发起支付
	 */
	public void createOrder(String payType, String remark, String auth, int uid, int kebenId) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// This presenter does not check payType, remark or kebenId before sending them; the two
		// String parameters are easy to swap, and the mistake would still compile.
		XxktApi.createOrder(payType, remark, auth, uid, kebenId, new ApiCallback<OrderEntity>() {
			@Override
			public void onSuccess(OrderEntity result) {
				if (isViewAttached()) {
					getView().showOrder(result);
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
	 * 要购买的课程信息
	 */
	public void loadCourseInfoByKey(String auth, int uid, int kebenId) {
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// Same request as the other course-info presenters; only the destination, showOrderCourse,
		// is specific to this screen.
		XxktApi.getCourseInfo(auth, uid, kebenId, new ApiCallback<CourseInfoEntity>() {
			@Override
			public void onSuccess(CourseInfoEntity result) {
				if (isViewAttached()) {
					getView().showOrderCourse(result);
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
	 * 未登录时按课本id加载
	 */
	public void loadCourseInfoById(int kebenId) {
		// Delegates with an empty auth and uid 0 so the purchase page can show the course before a
		// login.
		loadCourseInfoByKey("", 0, kebenId);
	}
}
