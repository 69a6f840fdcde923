/*
 * Creates the table of allowed debug event ids; IF NOT EXISTS makes a repeated run harmless.
 */
package com.renvozo.library.analytics.data.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Version 9: the allowed debug event ids.
 */
class MigrationV9Second {

    static void migrateToV9(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_event_type(_id INTEGER PRIMARY KEY AUTOINCREMENT,event_id TEXT NOT NULL)");
    }
}
