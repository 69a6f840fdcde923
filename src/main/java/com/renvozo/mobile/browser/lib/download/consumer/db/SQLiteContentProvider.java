/*
 * Wraps the subclass's doInsert, doUpdate, doDelete and doQuery in SQLite transactions and sends
 * change notifications only after a transaction ends. Insert, update and delete each run their own
 * transaction unless the calling thread is inside applyBatch. A ThreadLocal flag tracks that case,
 * and the calls then join the batch's transaction. Subclasses queue URIs with
 * scheduleNotification, and notifyPendingUris drains that set to the ContentResolver.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class SQLiteContentProvider extends ContentProvider {

    private static final String TAG = "SQLiteContentProvider";
    /**
     * Milliseconds to sleep after giving up the lock at a yield point in applyBatch.
     */
    private static final int YIELD_TIMEOUT_MS = 4000;
    /**
     * The counter is incremented before the check and reset only after it, so without yield points
     * the 2000th operation (index 1999) throws.
     */
    private static final int MAX_OPERATIONS_PER_YIELD = 2000;
    protected SQLiteDatabase database;
    private SQLiteOpenHelper openHelper;
    private Set<Uri> pendingNotifyUris;
    /**
     * Per thread, so calls from other threads never join a running batch; null until this thread
     * runs one.
     */
    private final ThreadLocal<Boolean> inBatch = new ThreadLocal<>();

    @Override
    public boolean onCreate() {
        openHelper = createOpenHelper(getContext());
        pendingNotifyUris = new HashSet<>();
        return true;
    }

    /**
     * Returns null if the writable database cannot be opened. A thrown doInsert rolls back and
     * skips notifyPendingUris, so scheduled URIs stay queued for the next successful call.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Uri result = null;

        if (ensureWritableDatabase()) {
            if (!isInBatch()) {
                database.beginTransaction();
                try {
                    result = doInsert(database, uri, values);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                notifyPendingUris();
            } else {
                result = doInsert(database, uri, values);
            }
        }

        return result;
    }

    /**
     * Runs its own transaction even inside a batch and returns values.length, not doInsert's
     * results; for example, three rows give 3. A yield may commit the rows done so far, so a later
     * failure rolls back only the rows since that yield.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        int result = 0;
        if (ensureWritableDatabase()) {
            int valuesCount = values.length;
            database.beginTransaction();
            try {
                for (int i = 0; i < valuesCount; i++) {
                    doInsert(database, uri, values[i]);
                    database.yieldIfContendedSafely();
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            notifyPendingUris();
            result = valuesCount;
        }
        return result;
    }

    /**
     * Same transaction and notification handling as insert; returns 0 when the database cannot be
     * opened.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        if (ensureWritableDatabase()) {
            if (!isInBatch()) {
                database.beginTransaction();
                try {
                    result = doUpdate(database, uri, values, selection, selectionArgs);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                notifyPendingUris();
            } else {
                result = doUpdate(database, uri, values, selection, selectionArgs);
            }
        }
        return result;
    }


    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int result = 0;

        if (ensureWritableDatabase()) {
            if (!isInBatch()) {
                database.beginTransaction();
                try {
                    result = doDelete(database, uri, selection, selectionArgs);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                notifyPendingUris();
            } else {
                result = doDelete(database, uri, selection, selectionArgs);
            }
        }
        return result;
    }

    /**
     * Opens the readable database without a transaction or notifications, and returns null if that
     * open fails.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        if (openDatabase(true)) {
            cursor = doQuery(database, uri, projection, selection, selectionArgs, sortOrder);
        } else {
            cursor = null;
        }

        return cursor;
    }

    public abstract int doUpdate(SQLiteDatabase db, Uri uri, ContentValues values,
                                 String selection, String[] selectionArgs);

    public abstract int doDelete(SQLiteDatabase db, Uri uri, String selection,
                                 String[] selectionArgs);

    public abstract Cursor doQuery(SQLiteDatabase db, Uri uri, String[] projection,
                                   String selection, String[] selectionArgs, String sortOrder);

    public abstract SQLiteOpenHelper createOpenHelper(Context context);

    /**
     * One transaction covers all operations, and the flag makes their insert, update and delete
     * calls join it. The finally block clears the flag, ends the transaction and notifies, even
     * after a failure. A database that cannot be opened yields an empty array, not one entry per
     * operation.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] result;

        if (ensureWritableDatabase()) {
            database.beginTransaction();
            try {
                inBatch.set(true);
                int operationCount = operations.size();
                result = new ContentProviderResult[operationCount];
                int operationsSinceYield = 0;
                int yieldCount = 0;
                for (int i = 0; i < operationCount; i++) {
                    if (++operationsSinceYield >= MAX_OPERATIONS_PER_YIELD) {
                        throw new OperationApplicationException("Too many content provider operations between yield points. The maximum number of operations per yield point is "
                                + MAX_OPERATIONS_PER_YIELD, yieldCount);
                    }
                    ContentProviderOperation operation = operations.get(i);
                    // The first operation never yields. Both branches reset the counter, so any
                    // yield-allowed operation opens a new window even when no other thread was
                    // waiting.
                    if (i > 0 && operation.isYieldAllowed()) {
                        if (database.yieldIfContendedSafely(YIELD_TIMEOUT_MS)) {
                            operationsSinceYield = 0;
                            yieldCount++;
                        } else {
                            operationsSinceYield = 0;
                        }
                    }
                    // The results array is passed so back-references can read the results of
                    // earlier operations.
                    result[i] = operation.apply(this, result, i);
                }
                database.setTransactionSuccessful();
            } finally {
                inBatch.set(false);
                database.endTransaction();
                notifyPendingUris();
            }
        } else {
            result = new ContentProviderResult[0];
        }

        return result;
    }

    public abstract Uri doInsert(SQLiteDatabase db, Uri uri, ContentValues values);

    protected void notifyPendingUris() {

        Set<Uri> uris;

        // Copies and clears under the lock, then notifies outside it, so URIs scheduled during
        // notification wait for the next call.
        synchronized (pendingNotifyUris) {
            uris = new HashSet<>(pendingNotifyUris);
            pendingNotifyUris.clear();
        }
        ContentResolver resolver = getContext().getContentResolver();

        for (Uri uri : uris) {
            // False for a null entry, which the HashSet can hold, so a null scheduled URI is
            // skipped.
            if (uri instanceof Uri) {
                resolver.notifyChange(uri, null, false);
            }
        }
    }

    private boolean ensureWritableDatabase() {
        return openDatabase(false);
    }

    /**
     * Any exception becomes false, which callers turn into null, 0 or an empty array; success
     * replaces the shared database field.
     */
    private boolean openDatabase(boolean readOnly) {
        try {
            if (readOnly) {
                database = openHelper.getReadableDatabase();
            } else {
                database = openHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * A set, so scheduling the same URI several times before a transaction ends yields one
     * notifyChange.
     */
    protected void scheduleNotification(Uri uri) {
        synchronized (pendingNotifyUris) {
            pendingNotifyUris.add(uri);
        }
    }

    private boolean isInBatch() {
        return inBatch.get() != null && inBatch.get();
    }
}
