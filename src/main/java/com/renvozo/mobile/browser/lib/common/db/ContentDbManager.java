/*
 * Routes database operations to one ContentDb per content URI, creating each on first use and
 * keeping it in a concurrent map keyed by URI. Every public operation takes the URI first, looks
 * up its ContentDb and forwards the remaining arguments unchanged. It returns whatever that object
 * returns: a result for the synchronous methods and a Future for the async ones. The manager owns
 * one cached thread pool and one main-thread Handler and passes itself to every ContentDb it
 * creates, so handlers for all URIs can reach the same executor and Handler through the two
 * getters at the end.
 */
package com.renvozo.mobile.browser.lib.common.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.mobile.browser.lib.common.db.callback.BatchCallback;
import com.renvozo.mobile.browser.lib.common.db.callback.CursorMapper;
import com.renvozo.mobile.browser.lib.common.db.callback.DeleteCallback;
import com.renvozo.mobile.browser.lib.common.db.callback.IdCallback;
import com.renvozo.mobile.browser.lib.common.db.callback.ResultCallback;
import com.renvozo.mobile.browser.lib.common.db.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ContentDbManager {

    /**
     * One ContentDb per distinct URI. Entries are added on first use and never removed here, so a
     * URI keeps the same handler for the manager's lifetime.
     */
    private ConcurrentHashMap<Uri, ContentDb> handlersByUri;
    private Context context;
    private Handler mainHandler;
    private ExecutorService executor;

    public ContentDbManager(Context context) {
        handlersByUri = new ConcurrentHashMap<>();
        // A cached pool creates threads on demand and reuses idle ones, with no fixed upper bound
        // on concurrent tasks.
        executor = Executors.newCachedThreadPool();
        this.context = context;
        // Bound to the main looper, so anything posted to it runs on the UI thread no matter which
        // thread built the manager.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs a prebuilt DbRequest. OperationResult is a raw type here, so the caller picks the
     * value's type when reading it.
     */
    public OperationResult execute(Uri uri,
                                   DbRequest request) {
        return getOrCreateUriHandler(uri).execute(request);
    }

    public Future executeAsync(Uri uri,
                               DbRequest request) {
        return getOrCreateUriHandler(uri).executeAsync(request);
    }

    /**
     * T is fixed by the cursorMapper passed in. The URI only selects the handler, and table and
     * the clauses go on to it as given.
     */
    public <T> T query(Uri uri,
                       String table,
                       String[] projection,
                       String selection,
                       String[] selectionArgs,
                       String orderBy,
                       String groupBy,
                       String having,
                       String limit,
                       CursorMapper<T> cursorMapper) {
        return getOrCreateUriHandler(uri).query(table, projection, selection,
                selectionArgs, orderBy, groupBy, having, limit, cursorMapper);
    }

    /**
     * Unlike query, this also forwards a callback and the notifyOnChange flag. The returned Future
     * is the caller's handle for awaiting or cancelling the work.
     */
    public Future queryAsync(Uri uri,
                             String table,
                             String[] projection,
                             String selection,
                             String[] selectionArgs,
                             String orderBy,
                             String groupBy,
                             String having,
                             String limit,
                             CursorMapper cursorMapper,
                             ResultCallback handler,
                             boolean notifyOnChange) {
        return getOrCreateUriHandler(uri).queryAsync(table, projection, selection, selectionArgs,
                orderBy, groupBy, having, limit, cursorMapper, handler, notifyOnChange);
    }

    public long insert(Uri uri,
                       String table,
                       ContentValues values) {
        return getOrCreateUriHandler(uri).insert(table, values);
    }

    public Future insertAsync(Uri uri,
                              String table,
                              ContentValues values,
                              IdCallback handler,
                              boolean notifyOnChange) {
        return getOrCreateUriHandler(uri).insertAsync(table, values, handler, notifyOnChange);
    }

    public int delete(Uri uri,
                      String table,
                      String selection,
                      String[] selectionArgs) {
        return getOrCreateUriHandler(uri).delete(table, selection, selectionArgs);
    }

    public Future deleteAsync(Uri uri,
                              String table,
                              String selection,
                              String[] selectionArgs,
                              DeleteCallback handler,
                              boolean notifyOnChange) {
        return getOrCreateUriHandler(uri).deleteAsync(table, selection, selectionArgs,
                handler, notifyOnChange);
    }

    public int update(Uri uri,
                      String table,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) {
        return getOrCreateUriHandler(uri).update(table, values, selection, selectionArgs);
    }

    public Future updateAsync(Uri uri,
                              String table,
                              ContentValues values,
                              String selection,
                              String[] selectionArgs,
                              UpdateCallback handler,
                              boolean notifyOnChange) {
        return getOrCreateUriHandler(uri).updateAsync(table, values, selection, selectionArgs,
                handler, notifyOnChange);
    }

    public Future applyBatchAsync(Uri uri,
                                  ArrayList<ContentProviderOperation> operations,
                                  BatchCallback handler) {
        return getOrCreateUriHandler(uri).batchAsync(operations, handler);
    }

    public ContentProviderResult[] applyBatch(Uri uri,
                                              ArrayList<ContentProviderOperation> operations) {
        return getOrCreateUriHandler(uri).applyBatch(operations);
    }

    /**
     * Takes the same parameters as insertAsync but forwards to insertOrReplaceAsync on the
     * ContentDb.
     */
    public Future insertAsyncWithCallback(Uri uri,
                                          String table,
                                          ContentValues values,
                                          IdCallback handler,
                                          boolean notifyOnChange) {
      return getOrCreateUriHandler(uri).insertOrReplaceAsync(table,values,handler,notifyOnChange);
    }

    /**
     * Both this and getTableName go through the handler for the base uri, not for the table URI.
     */
    public Uri withTable(Uri uri, String name) {
        return getOrCreateUriHandler(uri).buildTableUri(name);
    }

    public String getTableName(Uri uri, Uri tableUri) {
        return getOrCreateUriHandler(uri).getTableName(tableUri);
    }

    public void registerTableObserver(Uri uri,
                                      String table,
                                      boolean observeChildren,
                                      ContentObserver observer) {
        getOrCreateUriHandler(uri).registerObserver(table, observeChildren, observer);
    }

    /**
     * Looks up the handler like every other method does, so unregistering on a URI never used
     * before first creates and caches a new ContentDb.
     */
    public final void unregisterObserver(Uri uri, ContentObserver observer) {
        getOrCreateUriHandler(uri).unregisterObserver(observer);
    }

    /**
     * A get that returns null means an unseen URI. A new ContentDb is then built with the shared
     * context and this manager, and is stored under that URI.
     */
    private ContentDb getOrCreateUriHandler(Uri uri) {
        ContentDb handler = handlersByUri.get(uri);
        if (handler == null) {
            handler = new ContentDb(this.context, uri, this);
            handlersByUri.put(uri, handler);
        }
        return handler;
    }

    /**
     * Shared by every ContentDb created here, since each one receives this manager.
     */
    public ExecutorService getExecutor() {
        return this.executor;
    }

    public Handler getMainHandler() {
        return this.mainHandler;
    }
}
