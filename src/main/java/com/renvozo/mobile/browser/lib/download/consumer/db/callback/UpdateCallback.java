/*
 * Receives the row count that the provider's update call returned.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db.callback;

public abstract class UpdateCallback extends BaseCallback {
    /**
     * update操作执行完成
     */
    public abstract void onUpdated(int affectedRows);
}
