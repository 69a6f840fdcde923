/*
 * Hands back the cursor unchanged; it is the default mapper DbRequest.Builder.build installs when
 * none is set.
 */
package com.renvozo.mobile.browser.lib.common.db;

import android.database.Cursor;

import com.renvozo.mobile.browser.lib.common.db.callback.CursorMapper;

public class IdentityCursorMapper implements CursorMapper<Cursor> {

    @Override
    public Cursor mapCursor(Cursor cursor) {
        return cursor;
    }
}
