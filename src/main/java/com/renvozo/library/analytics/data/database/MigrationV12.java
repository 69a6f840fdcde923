package com.renvozo.library.analytics.data.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Version 12: launches keep their start source.
 */
class MigrationV12 {

    static void migrateToV12(SQLiteDatabase db) {
        // Nullable, so launches stored before this step keep NULL.
        MigrationV9V12.addColumnIfMissing(db, "t_launch", "source", "TEXT");
    }
}
