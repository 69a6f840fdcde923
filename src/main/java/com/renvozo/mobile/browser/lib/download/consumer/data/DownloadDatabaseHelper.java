/*
 * Creates and opens the download cache database, download.db at schema version 1, for the content
 * provider that asks for it through createOpenHelper. The two CREATE TABLE strings are assembled
 * from the contract constants. onCreate runs both of them the first time the database is opened
 * and the file does not yet exist.
 */
package com.renvozo.mobile.browser.lib.download.consumer.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.mobile.browser.lib.download.consumer.data.DownloadContract.CacheResponseTable;
import com.renvozo.mobile.browser.lib.download.consumer.data.DownloadContract.FileNameMapTable;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "download.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a higher number sends
     * existing databases to onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TAG = DownloadDatabaseHelper.class.getSimpleName();

    /**
     * file_name is the primary key, so there is at most one row per file name. running, hide_list
     * and hide_notification default to 0 and end_type defaults to -1 when an insert omits them,
     * while offsets, lengths and times are stored as TEXT.
     */
    private static final String CREATE_CACHE_RESPONSE_TABLE =
            "CREATE TABLE " + CacheResponseTable.TABLE_NAME
                    + "("
                    + CacheResponseTable.TOTAL_OFFSET + " TEXT, "
                    + CacheResponseTable.TOTAL_LENGTH + " TEXT, "
                    + CacheResponseTable.FILE_NAME + " TEXT primary key, "
                    + CacheResponseTable.REQUEST_ID + " TEXT, "
                    + CacheResponseTable.URL + " TEXT, "
                    + CacheResponseTable.PARENT_PATH + " TEXT, "
                    + CacheResponseTable.START_TIME + " TEXT, "
                    + CacheResponseTable.HEADER + " TEXT, "
                    + CacheResponseTable.MOBILE_ENABLE + " integer, "
                    + CacheResponseTable.RUNNING + " integer default 0, "
                    + CacheResponseTable.HIDE_LIST + " integer default 0, "
                    + CacheResponseTable.HIDE_NOTIFICATION + " integer default 0, "
                    + CacheResponseTable.END_TYPE + " integer default -1, "
                    + CacheResponseTable.MIME_TYPE + " TEXT, "
                    + CacheResponseTable.END_TIME + " TEXT "
                    + ");";
    private static final String CREATE_FILE_NAME_MAP_TABLE = "CREATE TABLE "
            + FileNameMapTable.TABLE_NAME + "("
            + FileNameMapTable.FILE_NAME + " TEXT primary key, "
            + FileNameMapTable.FILE_NAME_INDEX + " integer "
            + ")";

    public DownloadDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created together: SQLiteOpenHelper runs onCreate inside a transaction,
        // so an exception from either statement leaves neither table behind.
        db.execSQL(CREATE_CACHE_RESPONSE_TABLE);
        db.execSQL(CREATE_FILE_NAME_MAP_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
