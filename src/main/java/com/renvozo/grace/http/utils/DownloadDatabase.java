/*
 * Keeps, for each URL, a row in an SQLite table holding the total file size and the bytes written.
 * Each public operation opens the database, creating the table if absent, does its work and closes
 * it again. All of this runs under the static LOCK, so calls from any thread and any instance are
 * serialized. Errors are printed and swallowed: when the open fails, a call does nothing and
 * findTask returns null.
 */
package com.renvozo.grace.http.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

public class DownloadDatabase {

    public static final String DATABASE_NAME = "filedownloader.db";
    public static final String TABLE_NAME = "filedownloader";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_FILESIZE = "filesize";
    public static final String COLUMN_WRITE = "write";
    
    /**
     * Static, so it serializes database access across every DownloadDatabase instance, not just
     * within one.
     */
    public static final Object LOCK = new Object();
    private SQLiteDatabase database;
    private Context context = null;
    
    public DownloadDatabase(Context context) {
        this.context = context;
    }
    
    /**
     * Returns false when context is null (as after release) or when opening the database or
     * creating the table throws. The do-while(false) exists only so break can jump to the return.
     */
    private boolean openDatabase() {
        boolean isOpenSuccess = false;
        synchronized (LOCK) {
            do {
                if (context == null) {
                    break;
                }
                try {
                    database = context.openOrCreateDatabase(DATABASE_NAME,
                            Context.MODE_MULTI_PROCESS, null);
                    // id is an INTEGER PRIMARY KEY filled in by SQLite, and url is not declared
                    // unique; one row per URL is kept only by saveTask deleting before it inserts.
                    database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                            + " " + COLUMN_ID + " INTEGER PRIMARY KEY, "
                            + COLUMN_URL + " VARCHAR, " 
                            + COLUMN_FILESIZE + " INTEGER, " 
                            + COLUMN_WRITE + " INTEGER)");
                    
                    isOpenSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isOpenSuccess = false;
                    break;
                }
            } while (false);
        }
        return isOpenSuccess;
    }

    /**
     * Leaves the database field set after closing; the next openDatabase replaces it.
     */
    private void closeDatabase() {
        synchronized (LOCK) {
            if (database != null) {
                if (database.isOpen()) {
                    try {
                        database.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Returns url, filesize and write only when exactly one row matches; zero or several matching
     * rows give null.
     */
    public JSONObject findTask(String url) {
        JSONObject result = null;
        synchronized (LOCK) {
            do {
                if (!openDatabase()) {
                    break;
                }
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(" Select * From " + TABLE_NAME + " Where " + COLUMN_URL + "=?",
                            new String[] { String.valueOf(url) });
                    if (cursor != null && cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        result = result == null ? (new JSONObject()) : result;
                        result.put("url", cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
                        result.put("filesize", cursor.getLong(cursor.getColumnIndex(COLUMN_FILESIZE)));
                        result.put("write", cursor.getLong(cursor.getColumnIndex(COLUMN_WRITE)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(cursor != null && !cursor.isClosed()) {
                        try { cursor.close(); } catch (Exception e) { e.printStackTrace(); }
                    }
                    closeDatabase();
                }
            } while (false);
        }
        return result;
    }

    /**
     * Replaces any rows for url with one new row by deleting and then inserting. This keeps
     * findTask's exactly-one-row condition true for URLs written here.
     */
    public void saveTask(String url, long size, long write) {
        synchronized (LOCK) {
            do {
                if (!openDatabase()) {
                    break;
                }
                try {
                    String[] values = new String[] { String.valueOf(url) };
                    ContentValues cv = new ContentValues();
                    cv.put(COLUMN_URL, url);
                    cv.put(COLUMN_FILESIZE, size);
                    cv.put(COLUMN_WRITE, write);
                    database.delete(TABLE_NAME, COLUMN_URL+"=?", values);
                    database.insert(TABLE_NAME, null, cv);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase();
                }
            } while (false);
        }
    }

    /**
     * Deletes every matching row; a missing row is not an error.
     */
    public void deleteTask(String url) {
        synchronized (LOCK) {
            do {
                if (!openDatabase()) {
                    break;
                }
                try {
                    String[] values = new String[] { String.valueOf(url) };
                    database.delete(TABLE_NAME, COLUMN_URL+"=?", values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase();
                }
            } while (false);
        }
    }

    /**
     * Changes matching rows in place and adds nothing when none exists, so the task must first be
     * saved with saveTask for this to take effect.
     */
    public void updateTask(String url, long size, long write) {
        synchronized (LOCK) {
            do {
                if (!openDatabase()) {
                    break;
                }
                try {
                    ContentValues cv = new ContentValues();
                    cv.put(COLUMN_URL, url);
                    cv.put(COLUMN_FILESIZE, size);
                    cv.put(COLUMN_WRITE, write);
                    String[] values = new String[] { String.valueOf(url) };
                    database.update(TABLE_NAME, cv, COLUMN_URL+"=?", values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase();
                }
            } while (false);
        }
    }
    
    /**
     * After this, context is null, so every later call fails to open and does nothing, and
     * findTask returns null.
     */
    public void release() {
        synchronized (LOCK) {
            closeDatabase();
            context = null;
        }
    }

}
