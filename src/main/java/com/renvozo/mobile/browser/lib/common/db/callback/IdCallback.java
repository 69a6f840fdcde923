/*
 * Receives the row id produced by an asynchronous insert.
 */
package com.renvozo.mobile.browser.lib.common.db.callback;

public abstract class IdCallback extends BaseCallback {
    public abstract void onInserted(long rowId);
}
