/*
 * Receives how many rows an asynchronous update changed.
 */
package com.renvozo.mobile.browser.lib.common.db.callback;

public abstract class UpdateCallback extends BaseCallback {
    public abstract void onUpdated(int affectedRows);
}
