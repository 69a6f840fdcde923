/*
 * Stores update records in one SQLite table, keyed in practice by the package name, full-package
 * path and full MD5. insert(UpdateAppInfo) updates the rows that match this triple or adds a new
 * row, queryAppInfo rebuilds the record with the highest version code, and the two del methods
 * remove rows by the triple or by _id. The table declares the version code and both sizes as text,
 * so sorting casts version_code to integer and reading parses strings back to numbers. Most
 * methods work on a local handle from getWritableDatabase, while onCreate and del(int) keep theirs
 * in the db field that close() releases.
 */
package com.renvozo.mobile.meituappupdate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.mobile.meituappupdate.data.UpdateAppInfo;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;

public class AppUpdateInfoDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "AppUpdateInfo.db";
    private static final String TBL_NAME = "AppInfo";

    // 是否强制更新
    public static final String is_force = "is_force";
    // 软件包名
    public static final String package_name = "package_name";
    // 软件版本号
    public static final String version_code = "version_code";
    // 软件版本名字
    public static final String version_name = "version_name";
    // 软件全量包路径
    public static final String full_path = "full_path";
    // 软件全量包大小
    public static final String full_size = "full_size";
    // 软件全量包MD5
    public static final String full_md5 = "full_md5";
    // 软件增量包路径
    public static final String delta_path = "delta_path";
    // 软件增量包大小
    public static final String delta_size = "delta_size";
    // 软件增量包MD5
    public static final String delta_md5 = "delta_md5";

    // 按包名、全量包路径和MD5匹配记录
    public static final String SELECTION = "package_name = ? and full_path = ? and full_md5 = ? ";

    /**
     * With text affinity, SQLite stores the ints and longs that insert writes as text, which is
     * why queryAppInfo reads every column with getString and parses it.
     */
    private static final String CREATE_TBL = " create table "
            + TBL_NAME
            + " ("
            //start
            + "_id" + " integer primary key autoincrement,"
            + is_force + " integer,"
            + package_name + " text,"
            + version_code + " text, "
            + version_name + " text,"
            + full_path + " text,"
            + full_size + " text, "
            + full_md5 + " text,"
            + delta_path + " text,"
            + delta_size + " text,"
            + delta_md5 + " text"
            + ") "
            //end
            ;

    /**
     * Set by onCreate or del(int) and released by close(); the other methods use local handles
     * instead.
     */
    private SQLiteDatabase db;
    /**
     * Used only to build the log tag in insert(UpdateAppInfo).
     */
    private Context mContext;

    public AppUpdateInfoDbHelper(Context context) {
        // Schema version 1, and onUpgrade is empty, so raising this number would leave the
        // existing table unchanged.
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeps the creation handle in the shared field so that close() can release it later.
        this.db = db;
        db.execSQL(CREATE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default SQLiteOpenHelper implementation throws, so opening a database whose stored
        // version is above 1 fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * 插入数据库
     *
     * @param updateAppInfo 需要插入的数据
     */
    public void insert(UpdateAppInfo updateAppInfo) {
        String Tag = LogUtil.getTag(mContext);

        int isForce_ = updateAppInfo.isForce();
        String package_name_ = updateAppInfo.getPackageName();
        int version_code_ = updateAppInfo.getVersionCode();
        String version_name_ = updateAppInfo.getVersionName();
        String full_path_ = updateAppInfo.getFullPath();
        String full_md5_ = updateAppInfo.getFullMd5();
        long full_size_ = updateAppInfo.getFullSize();
        String delta_md5_ = updateAppInfo.getDeltaMd5();
        String delta_path_ = updateAppInfo.getDeltaPath();
        long delta_size_ = updateAppInfo.getDeltaSize();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(is_force, isForce_);
        values.put(package_name, package_name_);
        values.put(version_code, version_code_);
        values.put(version_name, version_name_);
        values.put(full_path, full_path_);
        values.put(full_size, full_size_);
        values.put(full_md5, full_md5_);
        values.put(delta_path, delta_path_);
        values.put(delta_size, delta_size_);
        values.put(delta_md5, delta_md5_);

        // Looks for rows with the same package, full path and full MD5. If any exist, every column
        // of those rows is overwritten; otherwise a new row is added. Example: inserting the same
        // triple again with version code 12 replaces the stored 11 rather than adding a second
        // row.
        SQLiteDatabase db_ = getWritableDatabase();
        Cursor cursor = db_.query(TBL_NAME, null
                , SELECTION, new String[]{package_name_, full_path_, full_md5_}
                , null, null, "null");
        if (cursor != null && cursor.getCount() > 0) {
            long update = db_.update(TBL_NAME, values,
                    SELECTION, new String[]{package_name_, full_path_, full_md5_});
            LogUtil.i(Tag, "insert:   "
                    + "update=" + update);
        } else {
// Insert the new row, returning the primary key value of the new row
            long newRowId = db_.insert(TBL_NAME, null, values);
            LogUtil.i(Tag, "insert:   "
                    + "insert=" + newRowId);
        }

        // The cursor is closed before the database, and both are closed whichever branch ran
        // above.
        if (cursor != null)
            cursor.close();
        if (db_ != null)
            db_.close();
    }

    /**
     * 删除数据库中相同的数据
     *
     * @param updateAppInfo 数据
     */
    public void del(UpdateAppInfo updateAppInfo) {
        // Removes every row that matches the record's package name, full path and full MD5, the
        // same triple that insert matches on.
        SQLiteDatabase db_ = getWritableDatabase();
        db_.delete(TBL_NAME, SELECTION, new String[]{
                updateAppInfo.getPackageName(),
                updateAppInfo.getFullPath(),
                updateAppInfo.getFullMd5()});
    }

    /**
     * Adds the raw values as a new row without the duplicate check that the UpdateAppInfo overload
     * makes.
     */
    public void insert(ContentValues insertValues) {
        SQLiteDatabase db_ = getWritableDatabase();
// Insert the new row
        db_.insert(TBL_NAME, null, insertValues);
        db_.close();
    }

    /**
     * Returns every row, highest version first; the caller owns the open cursor and must close it,
     * for example through close(Cursor).
     */
    public Cursor query() {
        SQLiteDatabase db_ = getWritableDatabase();

// How you want the results sorted in the resulting Cursor
        String sortOrder =
                "cast(" + version_code + " as integer) desc";

        Cursor cursor = db_.query(TBL_NAME
                , null
                , null,
                null
                , null
                , null,
                sortOrder
        );
        return cursor;
    }

    public UpdateAppInfo queryAppInfo() {
        UpdateAppInfo updateAppInfo = null;
        SQLiteDatabase db_ = getWritableDatabase();

// How you want the results sorted in the resulting Cursor
        String sortOrder =
                "cast(" + version_code + " as integer) desc";

        Cursor cursor = db_.query(TBL_NAME
                , null
                , null,
                null
                , null
                , null,
                sortOrder
        );
        // Only the first row, the one with the highest version code, is read; an empty table
        // returns null.
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                updateAppInfo = new UpdateAppInfo();
                String _is_force = cursor.getString(cursor.getColumnIndex(is_force));
                String _package_name = cursor.getString(cursor.getColumnIndex(package_name));
                String _version_name = cursor.getString(cursor.getColumnIndex(version_name));
                String _version_code = cursor.getString(cursor.getColumnIndex(version_code));
                String _delta_path = cursor.getString(cursor.getColumnIndex(delta_path));
                String _delta_md5 = cursor.getString(cursor.getColumnIndex(delta_md5));
                String _delta_size = cursor.getString(cursor.getColumnIndex(delta_size));
                String _full_path = cursor.getString(cursor.getColumnIndex(full_path));
                String _full_md5 = cursor.getString(cursor.getColumnIndex(full_md5));
                String _full_size = cursor.getString(cursor.getColumnIndex(full_size));

                // The parsing relies on these columns holding numbers, as insert(UpdateAppInfo)
                // always writes them; a null or non-numeric value throws NumberFormatException.
                updateAppInfo.setForce(Integer.parseInt(_is_force));
                updateAppInfo.setPackageName(_package_name);
                updateAppInfo.setVersionName(_version_name);
                updateAppInfo.setVersionCode(Integer.parseInt(_version_code));
                updateAppInfo.setDeltaPath(_delta_path);
                updateAppInfo.setDeltaMd5(_delta_md5);
                updateAppInfo.setDeltaSize(Long.parseLong(_delta_size));
                updateAppInfo.setFullPath(_full_path);
                updateAppInfo.setFullMd5(_full_md5);
                updateAppInfo.setFullSize(Long.parseLong(_full_size));
            }
        }
        return updateAppInfo;
    }

    /**
     * The argument is matched against the _id column; the shared handle is reopened first if it is
     * missing or already closed.
     */
    public void del(int position) {
        if (this.db == null || !this.db.isOpen()) {
            this.db = this.getWritableDatabase();
        }
        this.db.delete(TBL_NAME, "_id" + "=?", new String[]{String.valueOf(position)});
    }


    /**
     * Releases only the shared db field, not the local handles that other methods open.
     */
    public void close() {
        close(this.db);
    }

    public void close(SQLiteDatabase db) {
        if (db != null) db.close();
    }

    /**
     * Does nothing for a null cursor or one that is already closed.
     */
    public void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
