/*
 * Every public call becomes a DbRequest, and dispatch turns it into one ContentResolver call on a
 * per-table uri. Grouping, having, row limit, distinct and insert-replace are carried as query
 * parameters on that uri. The outcome goes into an OperationResult, and each public method reads
 * the one field that matches its operation. The asynchronous variants submit that same dispatch to
 * the manager's executor, then deliver casts the handler to the callback type that matches the
 * operation. The blocking variants run on the calling thread.
 */
package com.renvozo.mobile.browser.lib.common.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.renvozo.mobile.browser.lib.common.db.callback.BaseCallback;
import com.renvozo.mobile.browser.lib.common.db.callback.BatchCallback;
import com.renvozo.mobile.browser.lib.common.db.callback.CursorMapper;
import com.renvozo.mobile.browser.lib.common.db.callback.DeleteCallback;
import com.renvozo.mobile.browser.lib.common.db.callback.IdCallback;
import com.renvozo.mobile.browser.lib.common.db.callback.ResultCallback;
import com.renvozo.mobile.browser.lib.common.db.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Runs DbRequests against the content provider of one authority uri (a SimpleSQLiteProvider). How a
 * request's fields are read: limit is the operation (INSERT, QUERY, UPDATE, DELETE, BATCH),
 * projection the columns, selection the where clause and orderBy its arguments, rawQuery the sort
 * order, replace the row limit of a query or "true" for an insert that replaces, groupBy, having
 * and distinct as named. Asynchronous calls run on the manager's executor; their callback runs on
 * the main thread when notifyOnChange is set, else on the executor thread.
 */
public class ContentDb {
    /**
     * These codes steer both dispatch and invoke. Any other value yields an empty OperationResult
     * and no callback.
     */
    public static final int INSERT = 1;
    public static final int QUERY = 2;
    public static final int UPDATE = 3;
    public static final int DELETE = 4;
    public static final int BATCH = 5;

    private final Context context;
    private final Uri baseUri;
    private final ContentDbManager manager;

    public ContentDb(Context context, Uri baseUri, ContentDbManager manager) {
        this.context = context;
        this.baseUri = baseUri;
        this.manager = manager;
    }

    /**
     * Runs on the calling thread, which blocks for as long as the provider call takes.
     */
    public OperationResult execute(DbRequest request) {
        return dispatch(request);
    }

    /**
     * The Future wraps a Runnable, so get() only waits and gives null; the result reaches the
     * handler through deliver.
     */
    public Future executeAsync(final DbRequest request) {
        return manager.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                deliver(request, dispatch(request));
            }
        });
    }

    public <T> T query(String table, String[] projection, String selection, String[] selectionArgs,
                        String orderBy, String groupBy, String having, String limit, CursorMapper<T> cursorMapper) {
        // Unchecked cast of whatever the mapper returned; a mapper of a different type fails only
        // where the caller uses the value.
        return (T) execute(queryRequest(table, projection, selection, selectionArgs, orderBy, groupBy, having,
                limit, cursorMapper).build()).getValue();
    }

    public Future queryAsync(String table, String[] projection, String selection, String[] selectionArgs,
                             String orderBy, String groupBy, String having, String limit, CursorMapper cursorMapper,
                             ResultCallback handler, boolean notifyOnChange) {
        return executeAsync(queryRequest(table, projection, selection, selectionArgs, orderBy, groupBy, having,
                limit, cursorMapper).setResultHandler(handler).setNotifyOnChange(notifyOnChange).build());
    }

    public long insert(String table, ContentValues values) {
        // A rejected insert, where the provider returns no uri, comes back as -1.
        return execute(insertRequest(table, values, false).build()).getRowId();
    }

    public Future insertAsync(String table, ContentValues values, IdCallback handler, boolean notifyOnChange) {
        return executeAsync(insertRequest(table, values, false).setResultHandler(handler)
                .setNotifyOnChange(notifyOnChange).build());
    }

    /**
     * Identical to insertAsync except that the replace flag travels as "true".
     */
    public Future insertOrReplaceAsync(String table, ContentValues values, IdCallback handler, boolean notifyOnChange) {
        return executeAsync(insertRequest(table, values, true).setResultHandler(handler)
                .setNotifyOnChange(notifyOnChange).build());
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        // Returns the provider's count of deleted rows.
        return execute(whereRequest(DELETE, table, selection, selectionArgs).build()).getCount();
    }

    public Future deleteAsync(String table, String selection, String[] selectionArgs, DeleteCallback handler,
                              boolean notifyOnChange) {
        return executeAsync(whereRequest(DELETE, table, selection, selectionArgs).setResultHandler(handler)
                .setNotifyOnChange(notifyOnChange).build());
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        // The values go into the request; the returned number is the provider's count of changed
        // rows.
        return execute(whereRequest(UPDATE, table, selection, selectionArgs).putAll(values).build()).getAffectedRows();
    }

    public Future updateAsync(String table, ContentValues values, String selection, String[] selectionArgs,
                              UpdateCallback handler, boolean notifyOnChange) {
        return executeAsync(whereRequest(UPDATE, table, selection, selectionArgs).putAll(values)
                .setResultHandler(handler).setNotifyOnChange(notifyOnChange).build());
    }

    public Future batchAsync(ArrayList<ContentProviderOperation> operations, BatchCallback handler) {
        // No notifyOnChange here, so the batch callback always runs on the executor thread.
        return executeAsync(new DbRequest.Builder().setLimit(BATCH).setBatchOperations(operations)
                .setResultHandler(handler).build());
    }

    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        // A failed batch gives an empty array, not null or an exception.
        return execute(new DbRequest.Builder().setLimit(BATCH).setBatchOperations(operations).build()).getResults();
    }

    public Uri buildTableUri(String name) {
        // Every operation targets this uri: the base uri plus one query parameter holding the
        // table name.
        return baseUri.buildUpon().appendQueryParameter(QueryKeys.tableNameKey, name).build();
    }

    public String getTableName(Uri uri) {
        return uri.getQueryParameter(QueryKeys.tableNameKey);
    }

    public void registerObserver(String table, boolean notifyForDescendants, ContentObserver observer) {
        // Observers watch the table uri; they fire only when the provider notifies on that uri.
        context.getContentResolver().registerContentObserver(buildTableUri(table), notifyForDescendants, observer);
    }

    public void unregisterObserver(ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    private DbRequest.Builder queryRequest(String table, String[] projection, String selection, String[] selectionArgs,
                                           String orderBy, String groupBy, String having, String limit,
                                           CursorMapper cursorMapper) {
        // Sort order and row limit go into the rawQuery and replace fields, as the class comment
        // describes, while selection handling is shared with update and delete.
        DbRequest.Builder builder = whereRequest(QUERY, table, selection, selectionArgs)
                .setRawQuery(orderBy).setGroupBy(groupBy).setHaving(having).setReplace(limit)
                .setCursorMapper(cursorMapper);
        // A null projection is left unset, and a query without columns returns all of them.
        if (projection != null) {
            builder.setProjection(projection);
        }
        return builder;
    }

    private DbRequest.Builder insertRequest(String table, ContentValues values, boolean replace) {
        // The boolean is stored as "true" or "false"; dispatch checks it against "true".
        return new DbRequest.Builder().setLimit(INSERT).setTable(table).putAll(values)
                .setReplace(String.valueOf(replace));
    }

    private DbRequest.Builder whereRequest(int operation, String table, String selection, String[] selectionArgs) {
        DbRequest.Builder builder = new DbRequest.Builder().setLimit(operation).setTable(table).setSelection(selection);
        // Selection arguments are stored in the orderBy field; null leaves it unset, which toArray
        // turns back into null.
        if (selectionArgs != null) {
            builder.setOrderBy(selectionArgs);
        }
        return builder;
    }

    private static String[] toArray(List<String> list) {
        // Null and empty lists both become null, so the provider never receives an empty array.
        return list == null || list.isEmpty() ? null : list.toArray(new String[0]);
    }

    private OperationResult dispatch(DbRequest request) {
        OperationResult result = new OperationResult();
        Uri tableUri = buildTableUri(request.getTable());
        switch (request.getLimit()) {
            case INSERT: {
                // Any replace value other than exactly "true" sends "false".
                Uri uri = tableUri.buildUpon().appendQueryParameter(QueryKeys.replaceKey,
                        "true".equals(request.getReplace()) ? "true" : "false").build();
                Uri rowUri = context.getContentResolver().insert(uri, request.getValues());
                // parseId reads the trailing row id of the returned uri, for example 7 from a uri
                // ending in "/7".
                result.setRowId(rowUri == null ? -1 : ContentUris.parseId(rowUri));
                break;
            }
            case QUERY: {
                Uri.Builder builder = tableUri.buildUpon();
                if (request.getGroupBy() != null) {
                    builder.appendQueryParameter(QueryKeys.groupByKey, request.getGroupBy());
                }
                if (request.getHaving() != null) {
                    builder.appendQueryParameter(QueryKeys.havingKey, request.getHaving());
                }
                // For queries, the replace field holds the row limit and is added only when set.
                if (request.getReplace() != null) {
                    builder.appendQueryParameter(QueryKeys.limitKey, request.getReplace());
                }
                if (request.isDistinct()) {
                    // Distinct travels as "true" under the rawQuery key.
                    builder.appendQueryParameter(QueryKeys.rawQueryKey, "true");
                }
                Cursor cursor = context.getContentResolver().query(builder.build(), toArray(request.getProjection()),
                        request.getSelection(), toArray(request.getOrderBy()), request.getRawQuery());
                // The mapper receives the cursor as the resolver returned it, which may be null,
                // and its return value becomes the result.
                result.setValue(request.getCursorMapper().mapCursor(cursor));
                break;
            }
            case UPDATE: {
                int rows = context.getContentResolver().update(tableUri, request.getValues(),
                        request.getSelection(), toArray(request.getOrderBy()));
                // Update and delete fill both count and affectedRows, so either getter gives the
                // row count.
                result.setAffectedRows(rows);
                result.setCount(rows);
                break;
            }
            case DELETE: {
                int rows = context.getContentResolver().delete(tableUri, request.getSelection(),
                        toArray(request.getOrderBy()));
                result.setCount(rows);
                result.setAffectedRows(rows);
                break;
            }
            case BATCH: {
                // Starts as an empty array, so a failed batch still stores non-null results after
                // the stack trace is printed.
                ContentProviderResult[] results = {};
                try {
                    results = context.getContentResolver().applyBatch(baseUri.getAuthority(), request.getBatchOperations());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.setResults(results);
                break;
            }
            default:
                break;
        }
        return result;
    }

    private void deliver(final DbRequest request, final OperationResult result) {
        // A request without a handler is fire and forget.
        if (request.getResultHandler() == null) {
            return;
        }
        // notifyOnChange picks the main thread through the manager's handler; otherwise the
        // callback runs on the executor thread that did the work.
        if (request.isNotifyOnChange()) {
            manager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    invoke(request.getResultHandler(), request.getLimit(), result);
                }
            });
        } else {
            invoke(request.getResultHandler(), request.getLimit(), result);
        }
    }

    private void invoke(BaseCallback callback, int operation, OperationResult result) {
        // The handler must be the callback type of its operation; a mismatch throws
        // ClassCastException on the delivering thread.
        switch (operation) {
            case QUERY:
                ((ResultCallback) callback).onResult(result.getValue());
                break;
            case INSERT:
                ((IdCallback) callback).onInserted(result.getRowId());
                break;
            case UPDATE:
                ((UpdateCallback) callback).onUpdated(result.getAffectedRows());
                break;
            case DELETE:
                ((DeleteCallback) callback).onDeleted(result.getCount());
                break;
            case BATCH:
                ((BatchCallback) callback).onBatchApplied(result.getResults());
                break;
            default:
                break;
        }
    }
}
