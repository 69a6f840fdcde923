/*
 * Keeps response bodies as blobs in a SQLite table named cache, keyed by a string taken from the
 * request, and rebuilds cache-sourced responses from them. put saves only the body bytes, their
 * size and a write timestamp, so headers, status and the converted value are not kept. get works
 * out the expire flag from that timestamp on every read.
 */
package com.renvozo.mobile.browser.lib.net.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;

public class SqliteCacheStore implements CacheStore {
    private CacheDbHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * The writable database is opened once here, and every later put and get uses this handle.
     */
    public SqliteCacheStore(CacheDbHelper helper) {
        this.dbHelper = helper;
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public void put(NetRequest request, NetResponse response) {
        String value = response.getBody();
        // Responses without a body, such as converter placeholders, are skipped without error.
        if (value != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("local_update_time", System.currentTimeMillis());
            contentValues.put("byte_size", value.getBytes().length);
            contentValues.put("data", value.getBytes());
            contentValues.put("url", resolveKey(request));
            // On a constraint conflict the existing row is replaced, and its timestamp with it.
            database.insertWithOnConflict("cache", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public NetResponse get(NetRequest request) {
        NetResponse response = null;
        Cursor cursor = database.query("cache", null, "url=?", new String[]{resolveKey(request)}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
            // An age exactly equal to the cache duration still counts as fresh, because the test
            // is strictly greater.
            long updateTime = cursor.getLong(cursor.getColumnIndex("local_update_time"));
            // An entry is expired once its age in ms exceeds the request cache duration. For example, an
            // entry written 5000 ms ago with a cache duration of 3000 is expired.
            response = new NetResponse.NetResponseBuilder<String>()
                    .setBody(new String(data))
                    .setResult(NetResponse.ResultType.RESULT_SUCCESS)
                    .setSource(NetResponse.SourceType.SOURCE_CACHE)
                    .setExpire(System.currentTimeMillis() - updateTime > request.getCacheDuration())
                    .build();
        }

        if (cursor != null) {
            cursor.close();
        }
        return response;
    }

    /**
     * The key is request.getMethod() when non-null, else the URL, and put and get must agree on
     * it.
     */
    private String resolveKey(NetRequest request) {
        return request.getMethod() != null ? request.getMethod() : request.getUrl();
    }
}
