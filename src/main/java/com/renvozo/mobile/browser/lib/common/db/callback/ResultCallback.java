/*
 * Receives an asynchronous call's mapped result of type T.
 */
package com.renvozo.mobile.browser.lib.common.db.callback;

public abstract class ResultCallback<T> extends BaseCallback {
    public abstract void onResult(T result);
}
