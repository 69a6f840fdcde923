/*
 * A SQLite helper with one table keyed by URL. save writes a whole DownloadInfo row, query
 * rebuilds a DownloadInfo from a row, and delete removes one. All three are synchronized on the
 * helper, so calls from several threads run one at a time.
 */
package com.renvozo.multithreaddownload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.multithreaddownload.entity.DownloadInfo;

/**
 * The download records, one row per URL.
 */
public class DownloadDB extends SQLiteOpenHelper {

    private static final String TABLE = "download_info";

    public DownloadDB(Context context) {
        // Schema version 1. onCreate builds the table the first time the database is opened.
        super(context, "multithreaddownload.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so each URL has at most one record. length and finished hold
        // byte counts, and status holds the download status code.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, dir TEXT, length INTEGER, finished INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void save(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("name", info.getName());
        values.put("dir", info.getDir());
        values.put("length", info.getLength());
        values.put("finished", info.getFinished());
        values.put("status", info.getStatus());
        // CONFLICT_REPLACE makes a save for a URL that already has a row overwrite every column of
        // it.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized DownloadInfo query(String url) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "url = ?", new String[]{url}, null, null, null);
        try {
            // A URL with no row gives null rather than an empty record.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new DownloadInfo(url, cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("dir")), cursor.getLong(cursor.getColumnIndex("length")),
                    cursor.getLong(cursor.getColumnIndex("finished")), cursor.getInt(cursor.getColumnIndex("status")));
        } finally {
            // Closed in finally, so the cursor is released on both the null path and the found
            // path.
            cursor.close();
        }
    }

    public synchronized void delete(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
