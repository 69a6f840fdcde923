package com.renvozo.mobile.browser.lib.common.db.callback;

import android.database.Cursor;

/**
 * Turns a query's cursor (possibly null) into its result.
 */
public interface CursorMapper<T> {
    /**
     * Called even for a null cursor; ContentDb does not close the cursor afterwards.
     */
    T mapCursor(Cursor cursor);
}
