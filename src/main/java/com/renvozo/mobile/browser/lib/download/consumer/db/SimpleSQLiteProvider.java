/*
 * Runs inserts, updates, deletes and queries against the database that SQLiteContentProvider
 * passes to these do methods. The table name is taken from the uri on every call, so one provider
 * serves every table. A write that changes at least one row passes its uri to
 * scheduleNotification, and each query cursor watches that same uri.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Provider over any table of its database: the table travels in the "tableName" query parameter
 * of the uri (see ProviderDbExecutor.buildTableUri), and a query's group by, having, limit and
 * distinct in the QueryKeys parameters. Every change notifies the uri it was made on.
 */
public abstract class SimpleSQLiteProvider extends SQLiteContentProvider {

    @Override
    public Uri doInsert(SQLiteDatabase db, Uri uri, ContentValues values) {
        String table = uri.getQueryParameter(QueryKeys.TABLE_NAME);
        // replace inserts the row, or overwrites the row with a conflicting key. A failure gives
        // -1, which returns null without any notification.
        long rowId = db.replace(table, null, values);
        if (rowId < 0) {
            return null;
        }
        scheduleNotification(uri);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int doUpdate(SQLiteDatabase db, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(uri.getQueryParameter(QueryKeys.TABLE_NAME), values, selection, selectionArgs);
        // An update or delete that matched no rows notifies nobody.
        if (count > 0) {
            scheduleNotification(uri);
        }
        return count;
    }

    @Override
    public int doDelete(SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(uri.getQueryParameter(QueryKeys.TABLE_NAME), selection, selectionArgs);
        if (count > 0) {
            scheduleNotification(uri);
        }
        return count;
    }

    @Override
    public Cursor doQuery(SQLiteDatabase db, Uri uri, String[] projection, String selection,
                          String[] selectionArgs, String sortOrder) {
        // The distinct flag is on only when the parameter is exactly "true"; a missing or
        // different value queries without it.
        Cursor cursor = db.query("true".equals(uri.getQueryParameter(QueryKeys.RAW_QUERY)),
                uri.getQueryParameter(QueryKeys.TABLE_NAME), projection, selection, selectionArgs,
                uri.getQueryParameter(QueryKeys.GROUP_BY), uri.getQueryParameter(QueryKeys.HAVING),
                sortOrder, uri.getQueryParameter(QueryKeys.LIMIT));
        if (cursor != null) {
            // Ties the cursor to the uri it was queried on, so the cursor hears notifications
            // scheduled for that exact uri.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
