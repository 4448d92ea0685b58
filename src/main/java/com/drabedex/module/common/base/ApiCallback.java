/*
 * Base callback for API results: only onSuccess must be implemented, and the failure,
 * network-error and completion hooks do nothing unless overridden.
 */
package com.drabedex.module.common.base;

/**
 * Result of an api call: onSuccess, or onFailure (server message) / onNetError, then onComplete.
 */
public abstract class ApiCallback<T> {
    public abstract void onSuccess(T result);

    public void onFailure(String errorMsg) {
    }

    public void onNetError() {
    }

    public void onComplete() {
    }
}
