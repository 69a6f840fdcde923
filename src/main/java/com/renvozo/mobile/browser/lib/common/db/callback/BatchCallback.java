/*
 * Receives the results of an applied batch, one per operation.
 */
package com.renvozo.mobile.browser.lib.common.db.callback;

import android.content.ContentProviderResult;

public abstract class BatchCallback extends BaseCallback {
    public abstract void onBatchApplied(ContentProviderResult[] results);
}
