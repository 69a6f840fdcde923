/*
 * Schema steps for versions 10 and 11: the first creates the monitor event table, and the second
 * adds its error code column through the shared add-if-missing helper.
 */
package com.renvozo.library.analytics.data.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Version 10 added the monitor events, version 11 their error code.
 */
class MigrationV10V11 {

    static void migrateToV10(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_monitor_event(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "app_key TEXT NOT NULL,sdk_version TEXT NOT NULL,app_version TEXT NOT NULL,network TEXT NOT NULL,"
                + "carrier TEXT NOT NULL,device_model TEXT NOT NULL,language TEXT NOT NULL,channel TEXT NOT NULL,"
                + "imei TEXT NOT NULL,android_id TEXT NOT NULL,iccid TEXT NOT NULL,mac_addr TEXT NOT NULL,"
                + "http_code INTEGER,resp_code TEXT,elapse_time DOUBLE,is_connect INTEGER,type INTEGER NOT NULL,"
                + "event_id TEXT,time DOUBLE,params TEXT)");
    }

    static void migrateToV11(SQLiteDatabase db) {
        // SQLite adds a NOT NULL column only with a non-null default, and existing rows get 0.
        MigrationV9V12.addColumnIfMissing(db, "t_monitor_event", "error_code", "INTEGER NOT NULL DEFAULT '0'");
    }
}
