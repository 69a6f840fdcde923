/*
 * Receives the batch results; after a failed batch the array is empty rather than null.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db.callback;

import android.content.ContentProviderResult;

public abstract class BatchCallback extends BaseCallback {
    /**
     * 批量操作执行完成
     */
    public abstract void onBatchApplied(ContentProviderResult[] results);
}
