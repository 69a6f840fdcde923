/*
 * Receives whatever the request's cursor mapper produced; it is not checked against T.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db.callback;

public abstract class QueryCallback<T> extends BaseCallback {
    /**
     * query操作执行完成
     */
    public abstract void onQueried(T result);
}
