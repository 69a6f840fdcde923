package com.renvozo.mobile.browser.lib.common.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Provider over any table of its database, as ContentDb addresses it: the table is the uri's
 * "tableName" parameter; an insert replaces a row with the same key (the caches refresh their keys
 * so) and gives null when it fails; a query takes "groupBy", "having", "limit" and "rawQuery"=true
 * (distinct) from the uri.
 */
public abstract class SimpleSQLiteProvider extends SQLiteContentProvider {

    @Override
    public Uri insertInternal(SQLiteDatabase database, Uri uri, ContentValues values) {
        // Every insert is a SQLite REPLACE, whatever replace parameter ContentDb sends. A row that
        // clashes on a unique key is deleted and a new one inserted, so its row id may change.
        long rowId = database.replace(uri.getQueryParameter(QueryKeys.tableNameKey), null, values);
        // replace returns -1 on error; ContentDb turns the null into row id -1.
        if (rowId < 0) {
            return null;
        }
        // Observers are told only after a row was written.
        addPendingUri(uri);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int updateInternal(SQLiteDatabase database, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.update(uri.getQueryParameter(QueryKeys.tableNameKey), values, selection, selectionArgs);
        // Notifies only when rows changed, so an update or delete that matches nothing wakes no
        // observer.
        if (count > 0) {
            addPendingUri(uri);
        }
        return count;
    }

    @Override
    public int deleteInternal(SQLiteDatabase database, Uri uri, String selection, String[] selectionArgs) {
        int count = database.delete(uri.getQueryParameter(QueryKeys.tableNameKey), selection, selectionArgs);
        if (count > 0) {
            addPendingUri(uri);
        }
        return count;
    }

    @Override
    public Cursor queryInternal(SQLiteDatabase database, Uri uri, String[] projection, String selection,
                                String[] selectionArgs, String sortOrder) {
        // A missing limit, groupBy or having parameter is null and adds no clause.
        Cursor cursor = database.query("true".equals(uri.getQueryParameter(QueryKeys.rawQueryKey)),
                uri.getQueryParameter(QueryKeys.tableNameKey), projection, selection, selectionArgs,
                uri.getQueryParameter(QueryKeys.groupByKey), uri.getQueryParameter(QueryKeys.havingKey),
                sortOrder, uri.getQueryParameter(QueryKeys.limitKey));
        if (cursor != null) {
            // Lets the cursor learn of changes notified on this uri.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME types are served.
        return null;
    }
}
