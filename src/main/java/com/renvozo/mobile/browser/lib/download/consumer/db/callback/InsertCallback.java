/*
 * Receives the new row id, or -1 when the provider returned no URI.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db.callback;

public abstract class InsertCallback extends BaseCallback {
    /**
     * insert操作执行完成
     */
    public abstract void onInserted(long insertedId);
}
