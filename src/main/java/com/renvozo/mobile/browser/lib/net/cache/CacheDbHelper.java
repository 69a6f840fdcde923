/*
 * Creates the cache table on first open and recreates it whenever the version changes.
 */
package com.renvozo.mobile.browser.lib.net.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the response cache: one row per cache key (url column), replaced on each write.
 */
public class CacheDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "net_cache.db";
    private static final int DB_VERSION = 1;

    public CacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so a second plain insert of the same key fails; only a
        // replace-style write overwrites the existing row.
        db.execSQL("CREATE TABLE cache (url TEXT PRIMARY KEY, data BLOB, byte_size INTEGER, local_update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION discards every cached row.
        db.execSQL("DROP TABLE IF EXISTS cache");
        onCreate(db);
    }
}
