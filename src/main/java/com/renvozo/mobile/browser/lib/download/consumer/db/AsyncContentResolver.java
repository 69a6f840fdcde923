/*
 * Forwards every sync and async database call to a ProviderDbExecutor chosen by the provider URI
 * passed in, creating and caching one executor per distinct URI. Each executor is built with the
 * context, its URI and this resolver. The resolver in turn exposes one shared single-thread
 * ExecutorService and one main-looper Handler. No method here touches the database itself: return
 * values, futures and callback delivery all come from the executor that handles the URI.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.mobile.browser.lib.download.consumer.db.callback.BatchCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.CursorMapper;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.DeleteCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.InsertCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.QueryCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Routes each call to the ProviderDbExecutor for the given provider URI. The one-thread executor
 * and the main-thread handler are handed out through getExecutor and getHandler.
 */
public class AsyncContentResolver {

    /**
     * Cache of executors by provider URI; nothing here removes entries, so each distinct URI keeps
     * its executor for the resolver's lifetime.
     */
    private ConcurrentHashMap<Uri, ProviderDbExecutor> resolvers = new ConcurrentHashMap<>();

    /**
     * Handed to every executor created by getResolverFor.
     */
    private Context context;

    /**
     * Bound to the main looper in the constructor, so anything posted to it runs on the UI thread,
     * whichever thread built the resolver.
     */
    private android.os.Handler handler;

    /**
     * One thread, so async calls apply in the order they were made. Calls from different URIs
     * share it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Can be called from any thread, since the handler takes the main looper explicitly; no
     * executor exists until a method first names a URI.
     */
    public AsyncContentResolver(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the OperationResult directly, unlike queryAsync, which hands back the executor's
     * Future for the same request.
     */
    public OperationResult query(Uri uri, QueryRequest request) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.execute(request);
    }

    public Future queryAsync(Uri uri, QueryRequest request) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.executeAsync(request);
    }

    /**
     * The return type is fixed by the mapper's type parameter, and every clause string is
     * forwarded unchanged to the executor's query.
     */
    public <T> T querySync(Uri uri,
                           String tableName,
                           String[] projection,
                           String selection,
                           String[] selectionArgs,
                           String groupBy,
                           String having,
                           String orderBy,
                           String limit,
                           CursorMapper<T> mapCursor) {

        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.query(tableName,
                projection,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy,
                limit,
                mapCursor);
    }

    /**
     * The raw CursorMapper and QueryCallback types are passed on as they are, so the result type
     * is not checked at compile time; notifyChanges is forwarded for the executor to act on.
     */
    public Future queryAsyncWithMapper(final Uri uri,
                                       final String tableName,
                                       final String[] projection,
                                       final String selection,
                                       final String[] selectionArgs,
                                       final String groupBy,
                                       final String having,
                                       final String orderBy,
                                       final String limit,
                                       final CursorMapper resultConverter,
                                       final QueryCallback callback,
                                       final boolean notifyChanges) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.queryAsync(tableName,
                projection,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy,
                limit,
                resultConverter,
                callback,
                notifyChanges);
    }


    /**
     * Returns the executor's long result for the insert, with no callback or notification flag.
     */
    public long insertRow(Uri uri, String tableName, ContentValues values) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.insert(tableName, values);
    }

    /**
     * The callback and the notify flag go to the executor's insertAsync unchanged.
     */
    public Future insertAsync(final Uri uri,
                              final String tableName,
                              final ContentValues values,
                              final InsertCallback callback,
                              final boolean notify) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.insertAsync(tableName, values, callback, notify);
    }

    /**
     * Takes no selection and forwards to the executor's insertAsyncFlagged with an InsertCallback;
     * updateAsyncWithMapper is the path that reaches the executor's updateAsync with a where
     * clause.
     */
    public Future updateAsync(final Uri uri,
                              final String tableName,
                              final ContentValues values,
                              final InsertCallback callback,
                              final boolean notify) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.insertAsyncFlagged(tableName, values, callback, notify);
    }

    /**
     * Synchronous counterpart of deleteAsync; returns the executor's int result.
     */
    public int delete(Uri uri, final String tableName, final String selection, final String[] selectionArgs) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.delete(tableName, selection, selectionArgs);
    }

    public Future deleteAsync(final Uri uri,
                              final String tableName,
                              final String selection,
                              final String[] selectionArgs,
                              final DeleteCallback callback,
                              final boolean notify) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.deleteAsync(tableName, selection, selectionArgs, callback, notify);
    }

    public int update(final Uri uri,
                      final String tableName,
                      final ContentValues values,
                      final String selection,
                      final String[] selectionArgs) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.update(tableName, values, selection, selectionArgs);
    }

    public Future updateAsyncWithMapper(final Uri uri,
                                        final String tableName,
                                        final ContentValues values,
                                        final String selection,
                                        final String[] selectionArgs,
                                        final UpdateCallback callback,
                                        final boolean notifyChanges) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.updateAsync(tableName, values, selection, selectionArgs, callback, notifyChanges);
    }

    /**
     * Every operation in the list is routed through the executor for uri, whatever URI the
     * operations themselves carry.
     */
    public Future applyBatchAsync(final Uri uri,
                                  final ArrayList<ContentProviderOperation> operations,
                                  final BatchCallback callback) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.applyBatchAsync(operations, callback);
    }

    public ContentProviderResult[] applyBatch(final Uri uri, final ArrayList<ContentProviderOperation> operations) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.applyBatch(operations);
    }

    /**
     * The first argument only picks the executor; the returned URI comes from that executor's
     * buildTableUri for tableName.
     */
    public Uri insertUri(final Uri uri, final String tableName) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.buildTableUri(tableName);
    }

    /**
     * Returns a table name rather than a MIME type: uri picks the executor and notifyChangedUri is
     * what gets resolved.
     */
    public String getType(final Uri uri, final Uri notifyChangedUri) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        return resolver.getTableName(notifyChangedUri);
    }

    /**
     * Registration is handed to the executor for uri, so unregisterObserver must later be called
     * with the same uri.
     */
    public void registerObserver(final Uri uri,
                                 final String tableName,
                                 final boolean notifyDescendants,
                                 final ContentObserver contentObserver) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        resolver.registerObserver(tableName, notifyDescendants, contentObserver);
    }

    /**
     * Looks up by uri only, so passing a different uri than at registration reaches, or creates, a
     * different executor.
     */
    public final void unregisterObserver(final Uri uri, final ContentObserver observer) {
        ProviderDbExecutor resolver = getResolverFor(uri);
        resolver.unregisterObserver(observer);
    }

    // One executor per provider URI, created lazily on first use
    private ProviderDbExecutor getResolverFor(final Uri uri) {
        ProviderDbExecutor resolver = resolvers.get(uri);
        if (resolver == null) {
            resolver = new ProviderDbExecutor(context, uri, this);
            resolvers.put(uri, resolver);
        }
        return resolver;
    }

    /**
     * Returns the same instance each time; nothing in this class shuts it down.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * The same main-looper Handler is returned to every caller.
     */
    public android.os.Handler getHandler() {
        return handler;
    }
}
