/*
 * Receives the row count that the provider's delete call returned.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db.callback;

public abstract class DeleteCallback extends BaseCallback {
    /**
     * delete操作执行完成
     */
    public abstract void onDeleted(int affectedRows);
}
