/*
 * Schema steps for the event table, plus the helper that the column-adding steps share so that a
 * column is added only once.
 */
package com.renvozo.library.analytics.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade steps of AnalyticsSdk.db: version 9 gave events a type, version 12 their duration.
 */
class MigrationV9V12 {

    static void addColumnIfMissing(SQLiteDatabase db, String table, String column, String definition) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(cursor.getColumnIndex("name")))) {
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + definition);
    }

    static void migrateToV9(SQLiteDatabase db) {
        addColumnIfMissing(db, "t_event", "event_type", "TEXT NOT NULL DEFAULT '1'");
    }

    static void migrateToV12(SQLiteDatabase db) {
        addColumnIfMissing(db, "t_event", "duration", "DOUBLE DEFAULT 0");
    }
}
