package com.renvozo.library.analytics.data.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Version 13: sessions keep the app version and network.
 */
class MigrationV13 {

    static void migrateToV13(SQLiteDatabase db) {
        // Both nullable; sessions stored before this step keep NULL in them.
        MigrationV9V12.addColumnIfMissing(db, "t_session", "app_version", "TEXT");
        MigrationV9V12.addColumnIfMissing(db, "t_session", "network", "TEXT");
    }
}
