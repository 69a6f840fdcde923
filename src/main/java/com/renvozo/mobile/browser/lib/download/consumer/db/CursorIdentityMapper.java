/*
 * Returns each cursor unchanged; QueryRequest.Builder.build installs it when no result mapper is
 * given, so such requests yield the raw cursor.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db;

import android.database.Cursor;

import com.renvozo.mobile.browser.lib.download.consumer.db.callback.CursorMapper;

public class CursorIdentityMapper implements CursorMapper<Cursor> {

    @Override
    public Cursor mapCursor(Cursor cursor) {
        return map(cursor);
    }

    public Cursor map(Cursor cursor) {
        return cursor;
    }
}
