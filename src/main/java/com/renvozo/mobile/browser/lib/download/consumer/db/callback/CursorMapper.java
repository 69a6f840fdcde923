/*
 * Called once per query with the provider's cursor, which may be null.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db.callback;

import android.database.Cursor;

/**
 * 将查询得到的Cursor转换为结果对象
 */
public interface CursorMapper<T> {
    T mapCursor(Cursor cursor);
}
