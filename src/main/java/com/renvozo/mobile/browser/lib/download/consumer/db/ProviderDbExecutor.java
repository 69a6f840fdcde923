/*
 * Runs insert, update, delete, query and batch requests against a content provider through the
 * context's ContentResolver, and addresses each table by a tableName query parameter on one base
 * URI. Every public method builds a QueryRequest, stores its operation type via withLimit, and
 * hands it to dispatch. A synchronous call runs on the calling thread and returns the
 * OperationResult field for that type. An async call runs on the executor supplied by
 * AsyncContentResolver, and its result goes to the request's callback, on the handler thread when
 * notifyOnChange is set and otherwise on the executor thread. Observers are registered on the same
 * per-table URIs that dispatch writes to.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db;

import static com.renvozo.mobile.browser.lib.download.consumer.db.annotation.OperationType.BATCH;
import static com.renvozo.mobile.browser.lib.download.consumer.db.annotation.OperationType.DELETE;
import static com.renvozo.mobile.browser.lib.download.consumer.db.annotation.OperationType.INSERT;
import static com.renvozo.mobile.browser.lib.download.consumer.db.annotation.OperationType.QUERY;
import static com.renvozo.mobile.browser.lib.download.consumer.db.annotation.OperationType.UPDATE;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.renvozo.mobile.browser.lib.download.consumer.db.callback.BatchCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.BaseCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.CursorMapper;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.DeleteCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.InsertCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.QueryCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class ProviderDbExecutor {
    /**
     * Source of the ContentResolver used for every operation and every observer call.
     */
    private Context context;
    /**
     * Base for every table URI; its authority also names the provider that batches go to.
     */
    private Uri baseUri;
    /**
     * Supplies the executor for async requests and the handler that receives callbacks flagged
     * with notifyOnChange.
     */
    private AsyncContentResolver executors;

    public ProviderDbExecutor(Context context, Uri baseUri, AsyncContentResolver executors) {
        this.baseUri = baseUri;
        this.context = context;
        this.executors = executors;
    }

    /**
     * Runs the request on the calling thread and returns its result; no callback is called, even
     * if the request holds one. The T cast is unchecked, so the caller's type must match what the
     * request's operation stores.
     */
    public <T> OperationResult<T> execute(QueryRequest request) {
        return dispatch(true, request);
    }

    /**
     * Returns at once. The Future completes after dispatch and, when notifyOnChange is off, after
     * the callback as well, since that callback runs on the same executor thread. The
     * OperationResult can only be reached through the callback.
     */
    public Future executeAsync(final QueryRequest request) {
        return executors.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                dispatch(false, request);
            }
        });
    }

    /**
     * Synchronous query whose value is whatever cursorMapper returns; the mapper is required,
     * because dispatch calls it unconditionally. See dispatch for where each argument ends up.
     */
    public <T> T query(String tableName, String[] groupByColumns, String groupBy, String[] projection, String selection, String rawQuery, String having, String orderBy, CursorMapper<T> cursorMapper) {
        return this.<T>execute(new QueryRequest.Builder().withTableName(tableName).withLimit(QUERY).withGroupByColumns(groupByColumns).withGroupBy(groupBy).withProjection(projection).withSelection(selection).withRawQuery(rawQuery).withHaving(having).withOrderBy(orderBy).withResultMapper(cursorMapper).build()).getValue();
    }

    public Future queryAsync(String tableName, String[] groupByColumns, String groupBy, String[] projection, String selection, String rawQuery, String having, String orderBy, CursorMapper cursorMapper, QueryCallback queryCallback, boolean notifyOnChange) {
        return executeAsync(new QueryRequest.Builder().withTableName(tableName).withLimit(QUERY).withGroupByColumns(groupByColumns).withGroupBy(groupBy).withProjection(projection).withSelection(selection).withRawQuery(rawQuery).withHaving(having).withOrderBy(orderBy).withResultMapper(cursorMapper).withCursorConverter(queryCallback).withNotifyOnChange(notifyOnChange).build());
    }

    /**
     * Returns the new row id, or -1 when the provider returned no URI.
     */
    public long insert(String tableName, ContentValues contentValues) {
        return this.<Long>execute(new QueryRequest.Builder().withTableName(tableName).withLimit(INSERT).putAll(contentValues).build()).getRowId();
    }

    public Future insertAsync(String tableName, ContentValues contentValues, InsertCallback insertCallback, boolean notifyOnChange) {
        return executeAsync(new QueryRequest.Builder().withTableName(tableName).withLimit(INSERT).putAll(contentValues).withCursorConverter(insertCallback).withNotifyOnChange(notifyOnChange).build());
    }

    /**
     * Same as insertAsync, but marks the request as batch, which makes dispatch send replace=true
     * on the insert URI instead of false.
     */
    public Future insertAsyncFlagged(String tableName, ContentValues contentValues, InsertCallback insertCallback, boolean notifyOnChange) {
        return executeAsync(new QueryRequest.Builder().withTableName(tableName).withLimit(INSERT).putAll(contentValues).withCursorConverter(insertCallback).withNotifyOnChange(notifyOnChange).withBatch(true).build());
    }

    /**
     * groupBy and projection act as the where clause and its arguments only when both are
     * non-null; the return value is the provider's deleted-row count.
     */
    public int delete(String tableName, String groupBy, String[] projection) {
        return this.<Integer>execute(new QueryRequest.Builder().withTableName(tableName).withLimit(DELETE).withGroupBy(groupBy).withProjection(projection).build()).getCount();
    }

    public Future deleteAsync(String tableName, String groupBy, String[] projection, DeleteCallback deleteCallback, boolean notifyOnChange) {
        return executeAsync(new QueryRequest.Builder().withTableName(tableName).withLimit(DELETE).withGroupBy(groupBy).withProjection(projection).withCursorConverter(deleteCallback).withNotifyOnChange(notifyOnChange).build());
    }

    /**
     * Returns the provider's updated-row count, which dispatch stores in the status field of the
     * result.
     */
    public int update(String tableName, ContentValues contentValues, String groupBy, String[] projection) {
        return this.<Integer>execute(new QueryRequest.Builder().withTableName(tableName).withLimit(UPDATE).withGroupBy(groupBy).withProjection(projection).putAll(contentValues).build()).getStatus();
    }

    public Future updateAsync(String tableName, ContentValues contentValues, String groupBy, String[] projection, UpdateCallback updateCallback, boolean notifyOnChange) {
        return executeAsync(new QueryRequest.Builder().withTableName(tableName).withLimit(UPDATE).withGroupBy(groupBy).withProjection(projection).putAll(contentValues).withCursorConverter(updateCallback).withNotifyOnChange(notifyOnChange).build());
    }

    public Future applyBatchAsync(ArrayList<ContentProviderOperation> operations, BatchCallback callback) {
        return executeAsync(new QueryRequest.Builder().withLimit(BATCH).withOperations(operations).withCursorConverter(callback).build());
    }

    /**
     * Returns an empty array instead of throwing when the batch fails.
     */
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        return this.<ContentProviderResult[]>execute(new QueryRequest.Builder().withLimit(BATCH).withOperations(operations).build()).getResults();
    }

    /**
     * 对数据库操作进行“监听”
     */
    public void registerObserver(String tableName, boolean notifyForDescendants, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(buildTableUri(tableName), notifyForDescendants, observer);
    }

    public final void unregisterObserver(ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * 将tableName组合到uri中
     */
    public Uri buildTableUri(String tableName) {
        // Keeps baseUri's existing path and query and appends tableName, so getTableName on the
        // result gives back the same name; dispatch may append further parameters after it.
        return baseUri.buildUpon().appendQueryParameter("tableName", tableName).build();
    }

    /**
     * 从uri中读取tableName
     */
    public String getTableName(Uri uri) {
        return uri.getQueryParameter("tableName");
    }

    /**
     * Runs one request according to its operation type and wraps the provider's answer in a new
     * OperationResult, filling only the field that type uses. An operation type outside the five
     * cases leaves the result null. For async calls (sync false), postCallback routes the callback
     * before the result is returned.
     */
    private <T> OperationResult<T> dispatch(boolean sync, QueryRequest request) {
        OperationResult<T> result = null;
        switch (request.getLimit()) {
            case INSERT: {
                Uri uri = buildTableUri(request.getTableName());
                // Both values are always sent, so the provider can tell a batch-flagged insert
                // from a plain one.
                uri = uri.buildUpon().appendQueryParameter("replace", request.isBatch() ? "true" : "false").build();
                Uri resultUri = context.getContentResolver().insert(uri, request.getValues());
                result = new OperationResult<>();
                // parseId takes the number from the last path segment of the returned URI. A refused
                // row returns no URI, and its id is -1, as SQLite's insert gives.
                result.setRowId(resultUri != null ? ContentUris.parseId(resultUri) : -1);
            }
            break;

            case UPDATE: {
                String groupBy = null;
                String[] projection = null;
                // A where clause without arguments, or arguments without a clause, are both
                // dropped; the provider then gets null for each.
                if (request.getGroupBy() != null && request.getProjection() != null) {
                    groupBy = request.getGroupBy();
                    projection = request.getProjection().toArray(new String[]{});
                }
                int status = context.getContentResolver().update(buildTableUri(request.getTableName()), request.getValues(), groupBy, projection);
                result = new OperationResult<>();
                result.setStatus(status);
            }
            break;

            case DELETE: {
                String groupBy = null;
                String[] projection = null;
                if (request.getGroupBy() != null && request.getProjection() != null) {
                    groupBy = request.getGroupBy();
                    projection = request.getProjection().toArray(new String[]{});
                }
                int count = context.getContentResolver().delete(buildTableUri(request.getTableName()), groupBy, projection);
                result = new OperationResult<>();
                result.setCount(count);
            }
            break;

            case QUERY: {
                String[] groupByColumn = null;
                String groupBy = null;
                String[] projection = null;
                // An empty column list is treated as absent, so the provider receives null columns
                // rather than an empty array.
                if (request.getGroupByColumns() != null && request.getGroupByColumns().size() > 0) {
                    groupByColumn = request.getGroupByColumns().toArray(new String[]{});
                }
                // Unlike update and delete, an empty projection list here also drops the groupBy
                // clause.
                if (request.getGroupBy() != null && request.getProjection() != null && request.getProjection().size() > 0) {
                    groupBy = request.getGroupBy();
                    projection = request.getProjection().toArray(new String[]{});
                }
                Uri.Builder builder = buildTableUri(request.getTableName()).buildUpon();
                // Request fields travel as URI parameters under other names: selection as groupBy,
                // rawQuery as having, orderBy as limit, and a distinct request as rawQuery=true.
                // Each is added only when it is set.
                if (request.getSelection() != null) {
                    builder.appendQueryParameter("groupBy", request.getSelection());
                }
                if (request.getRawQuery() != null) {
                    builder.appendQueryParameter("having", request.getRawQuery());
                }
                if (request.getOrderBy() != null) {
                    builder.appendQueryParameter("limit", request.getOrderBy());
                }
                if (request.isDistinct()) {
                    builder.appendQueryParameter("rawQuery", "true");
                }
                // ContentResolver.query takes columns, selection, selection arguments and sort
                // order in that order, so groupByColumn, groupBy, projection and the request's
                // having fill those slots.
                Cursor cursor = context.getContentResolver().query(builder.build(), groupByColumn, groupBy, projection, request.getHaving());
                // The cursor, which may be null, goes straight to the mapper and is not closed
                // here.
                T mapCurosr = (T) request.getResultMapper().mapCursor(cursor);
                result = new OperationResult<>();
                result.setValue(mapCurosr);
            }
            break;

            case BATCH: {
                // Starts empty, so a failed batch still yields a non-null array; any exception
                // from applyBatch is only printed.
                ContentProviderResult[] results = {};
                try {
                    results = context.getContentResolver().applyBatch(baseUri.getAuthority(), request.getOperations());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = new OperationResult<>();
                result.setResults(results);
            }
            break;
        }
        // Synchronous calls skip callbacks entirely.
        if (!sync) {
            postCallback(request, result);
        }
        return result;
    }

    private <T> void postCallback(final QueryRequest request, final OperationResult<T> result) {
        // notifyOnChange chooses the thread: with it, the callback is posted to the handler and
        // runs later; without it, the callback runs at once on the current executor thread.
        if (request.isNotifyOnChange()) {
            executors.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    invokeCallback(request, result);
                }
            });
        } else {
            invokeCallback(request, result);
        }
    }

    /**
     * Calls the callback method that matches the operation type and passes the result field that
     * dispatch filled. With no callback, nothing is called; a callback of the wrong subclass for
     * the type throws ClassCastException at the cast.
     */
    private <T> void invokeCallback(QueryRequest request, OperationResult<T> result) {
        InsertCallback insertCallback;
        QueryCallback queryCallback;
        UpdateCallback updateCallback;
        DeleteCallback deleteCallback;
        BatchCallback batchCallback;
        BaseCallback callback = request.getCursorConverter();
        if (callback != null) {
            switch (request.getLimit()) {
                case QUERY:
                    queryCallback = (QueryCallback) callback;
                    queryCallback.onQueried(result.getValue());
                    break;

                case INSERT:
                    insertCallback = (InsertCallback) callback;
                    insertCallback.onInserted(result.getRowId());
                    break;

                case UPDATE:
                    updateCallback = (UpdateCallback) callback;
                    updateCallback.onUpdated(result.getStatus());
                    break;

                case DELETE:
                    deleteCallback = (DeleteCallback) callback;
                    deleteCallback.onDeleted(result.getCount());
                    break;

                case BATCH:
                    batchCallback = (BatchCallback) callback;
                    batchCallback.onBatchApplied(result.getResults());
                    break;

            }
        }
    }
}
