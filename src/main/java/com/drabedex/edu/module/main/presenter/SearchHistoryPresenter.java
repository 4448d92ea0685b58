/*
 * Loads popular search terms and runs keyword searches, presenting both through an attached
 * SearchResultView. Each method checks the view, shows loading and calls XxktApi. Success goes to
 * a view method, failures and network errors to a message plus the error view, and completion to
 * hideLoading. Hot searches arrive as a list of SearchEntity; keyword searches arrive as one
 * GsonSearch.GsonSearchData object.
 */
package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.view.SearchResultView;
import com.drabedex.edu.module.main.model.GsonSearch;
import com.drabedex.edu.module.main.model.SearchEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BasePresenter;

import java.util.List;

/**
 * 获取热门列表
 */

public class SearchHistoryPresenter extends BasePresenter<SearchResultView> {

	/**
	 * Needs no auth or uid; the request carries no arguments besides the callback.
	 */
	public void loadHotSearch(){
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		XxktApi.getHotSearch(new ApiCallback<List<SearchEntity>>() {
			@Override
			public void onSuccess(List<SearchEntity> result) {
				// Callbacks check attachment again because the view may be gone when the response
				// returns.
				if (isViewAttached()) {
					getView().showSearchResults(result);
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
	 * 获取数据
	 * @param auth
	 * @param uid
	 * @param keyword
	 */
	public void searchData(String auth, int uid, String keyword) {
		// Same flow as loadHotSearch, but the result goes to showSearchData.
		if (!isViewAttached()) {
			return;
		}

		getView().showLoading();
		// The keyword is forwarded as given; an empty or null keyword is not filtered here.
		XxktApi.searchCourses(auth, uid, keyword, new ApiCallback<GsonSearch.GsonSearchData>() {
			@Override
			public void onSuccess(GsonSearch.GsonSearchData result) {
				if (isViewAttached()) {
					getView().showSearchData(result);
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
