/*
 * Receives how many rows an asynchronous delete removed.
 */
package com.renvozo.mobile.browser.lib.common.db.callback;

public abstract class DeleteCallback extends BaseCallback {
    public abstract void onDeleted(int affectedRows);
}
