/*
 * Ties the download database helper to the generic SQLite provider base, which asks
 * createOpenHelper for the helper; CONTENT_URI is the address clients pass to reach this provider.
 */
package com.renvozo.mobile.browser.lib.download.consumer.data;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.renvozo.mobile.browser.lib.download.consumer.db.SimpleSQLiteProvider;

public class DownloadProvider extends SimpleSQLiteProvider {

    public static Uri CONTENT_URI = Uri.parse("content://com.renvozo.browser.download_cache");

    @Override
    public SQLiteOpenHelper createOpenHelper(Context context) {
        return new DownloadDatabaseHelper(context);
    }
}
