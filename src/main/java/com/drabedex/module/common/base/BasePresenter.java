/*
 * Holds a presenter's view only between attachView and detachView. After detaching, getView
 * returns null, so isViewAttached should be checked before each use.
 */
package com.drabedex.module.common.base;

public class BasePresenter<V extends BaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
