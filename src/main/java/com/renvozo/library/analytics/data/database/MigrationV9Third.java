package com.renvozo.library.analytics.data.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Version 9: sessions keep their ab codes.
 */
class MigrationV9Third {

    static void migrateToV9(SQLiteDatabase db) {
        // Nullable; existing sessions get NULL.
        MigrationV9V12.addColumnIfMissing(db, "t_session", "ab_codes", "TEXT");
    }
}
