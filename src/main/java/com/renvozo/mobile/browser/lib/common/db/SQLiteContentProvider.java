/*
 * Subclasses supply the SQLiteOpenHelper and the actual SQL through the four abstract Internal
 * methods. This class chooses the database mode, the transaction boundaries and the moment of
 * notification. insert, update and delete check a thread-local flag so that calls made from inside
 * applyBatch join the batch's single transaction. Change notifications cover only URIs that
 * subclasses register through addPendingUri, and each notification pass empties that set.
 */
package com.renvozo.mobile.browser.lib.common.db;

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

// Base provider that wraps each write in a transaction (unless a batch is already running)
// and notifies the collected URIs once the work is done.
public abstract class SQLiteContentProvider extends ContentProvider {

    private static final String TAG = "SQLiteContentProvider";

    /**
     * Passed to yieldIfContendedSafely at each yield point in applyBatch.
     */
    private static final int YIELD_TIMEOUT_MS = 4000;

    /**
     * applyBatch throws once the count since the last yield-allowed operation reaches this value,
     * so at most 1999 operations can run between yield points.
     */
    private static final int MAX_OPERATIONS_PER_YIELD = 2000;

    /**
     * Reassigned on every open, so it holds whichever readable or writable database was opened
     * last; subclasses receive it as the argument of each Internal method.
     */
    protected SQLiteDatabase database;

    /**
     * Per-thread, so only calls on the batch's own thread skip their transactions; on other
     * threads get returns null.
     */
    private final ThreadLocal<Boolean> batchInProgress = new ThreadLocal<>();

    private SQLiteOpenHelper dbHelper;
    /**
     * Filled through addPendingUri and drained by notifyPendingChanges, with access guarded by
     * synchronizing on the set itself.
     */
    private Set<Uri> pendingUris;

    public abstract SQLiteOpenHelper createOpenHelper(Context context);

    /**
     * Write methods notify only URIs a subclass has registered through addPendingUri, so an
     * Internal implementation that never calls it produces no change notification.
     */
    public abstract Uri insertInternal(SQLiteDatabase database, Uri uri, ContentValues values);

    public abstract int updateInternal(SQLiteDatabase database, Uri uri,
                                       ContentValues values, String selection, String[] selectionArgs);

    public abstract int deleteInternal(SQLiteDatabase database, Uri uri,
                                       String selection, String[] selectionArgs);

    public abstract Cursor queryInternal(SQLiteDatabase database, Uri uri, String[] projection, String selection,
                                         String[] selectionArgs, String sortOrder);

    /**
     * Only creates the helper; each operation opens the database itself when it runs.
     */
    @Override
    public boolean onCreate() {
        dbHelper = createOpenHelper(getContext());
        pendingUris = new HashSet<>();
        return true;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (!openWritableDatabase()) {
            return null;
        }

        // Inside applyBatch, the outer transaction and its final notify cover this write, so it
        // runs without a transaction of its own and returns without notifying.
        if (isBatchInProgress()) {
            return insertInternal(database, uri, values);
        }

        Uri result;
        database.beginTransaction();
        try {
            result = insertInternal(database, uri, values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // Runs after endTransaction, so observers hear of the change only after the commit. If
        // insertInternal throws, this call is skipped and the URIs stay pending for the next pass.
        notifyPendingChanges();
        return result;
    }

    /**
     * Always opens its own transaction, with no batch check. The count returned is the array
     * length, whatever insertInternal produced for each row, and the database may yield to a
     * waiting thread between rows.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        if (!openWritableDatabase()) {
            return 0;
        }

        int n = values.length;
        database.beginTransaction();
        try {
            for (int i = 0; i < n; i++) {
                insertInternal(database, uri, values[i]);
                database.yieldIfContendedSafely();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        notifyPendingChanges();
        return n;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!openWritableDatabase()) {
            return 0;
        }

        if (isBatchInProgress()) {
            return updateInternal(database, uri, values, selection, selectionArgs);
        }

        int result;
        database.beginTransaction();
        try {
            result = updateInternal(database, uri, values, selection, selectionArgs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        notifyPendingChanges();
        return result;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        if (!openWritableDatabase()) {
            return 0;
        }

        if (isBatchInProgress()) {
            return deleteInternal(database, uri, selection, selectionArgs);
        }

        int result;
        database.beginTransaction();
        try {
            result = deleteInternal(database, uri, selection, selectionArgs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        notifyPendingChanges();
        return result;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Opens through getReadableDatabase and returns null if that throws; no transaction or
        // notification is involved.
        if (!openDatabase(true)) {
            return null;
        }
        return queryInternal(database, uri, projection, selection, selectionArgs, sortOrder);
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Returns an empty result array, not an exception, when the database cannot be opened.
        if (!openWritableDatabase()) {
            return new ContentProviderResult[0];
        }

        ContentProviderResult[] resultArray;
        database.beginTransaction();
        try {
            // Set after beginTransaction, so the insert, update and delete calls that
            // operation.apply makes on this thread join this transaction.
            batchInProgress.set(true);
            int operationCount = operations.size();
            resultArray = new ContentProviderResult[operationCount];
            int operationsSinceYield = 0;
            int yieldIndex = 0;

            for (int i = 0; i < operationCount; i++) {
                operationsSinceYield++;
                // Example: 2000 operations with no yield-allowed entry throw at i = 1999, when the
                // counter reaches 2000. The exception carries yieldIndex, the number of yields
                // that actually happened.
                if (operationsSinceYield >= MAX_OPERATIONS_PER_YIELD) {
                    throw new OperationApplicationException("Too many content provider operations between yield points. " +
                            "The maximum number of operations per yield point is " + MAX_OPERATIONS_PER_YIELD, yieldIndex);
                }

                ContentProviderOperation operation = operations.get(i);
                // The first operation's yield flag is ignored. The counter resets at every later
                // yield-allowed operation, even when no other thread was waiting and no yield took
                // place.
                if (i > 0 && operation.isYieldAllowed()) {
                    if (database.yieldIfContendedSafely(YIELD_TIMEOUT_MS)) {
                        yieldIndex++;
                    }
                    operationsSinceYield = 0;
                }

                // apply receives the results so far, so an operation can refer back to earlier
                // results by index.
                resultArray[i] = operation.apply(this, resultArray, i);
            }

            database.setTransactionSuccessful();
        } finally {
            batchInProgress.set(false);
            database.endTransaction();
            notifyPendingChanges();
        }
        return resultArray;
    }

    protected void notifyPendingChanges() {
        Set<Uri> copy;
        // Copies and clears under the lock, then notifies outside it, so URIs added in the
        // meantime wait for the next pass.
        synchronized (pendingUris) {
            copy = new HashSet<>(pendingUris);
            pendingUris.clear();
        }

        ContentResolver contentResolver = getContext().getContentResolver();
        for (Object uri : copy) {
            if (uri instanceof Uri) {
                contentResolver.notifyChange((Uri) uri, null, false);
            }
        }
    }

    private boolean openWritableDatabase() {
        return openDatabase(false);
    }

    /**
     * Any exception from the helper becomes false, which callers turn into null, 0 or an empty
     * array.
     */
    private boolean openDatabase(boolean isReadable) {
        try {
            if (isReadable) {
                database = dbHelper.getReadableDatabase();
            } else {
                database = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    protected void addPendingUri(Uri uri) {
        synchronized (pendingUris) {
            pendingUris.add(uri);
        }
    }

    private boolean isBatchInProgress() {
        // The null check covers threads that have never run applyBatch, where the ThreadLocal has
        // no value.
        return batchInProgress.get() != null && batchInProgress.get();
    }
}
