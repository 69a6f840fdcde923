/*
 * Exposes the news SQLite database as a content provider, and createOpenHelper supplies a
 * NewsDbHelper built from the given context.
 */
package com.renvozo.mobile.browser.module.news.data;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.renvozo.mobile.browser.lib.common.db.SimpleSQLiteProvider;

/**
 * 内容提供者
 */
public class NewsContentProvider extends SimpleSQLiteProvider {
    public static Uri AUTHORITY_URI = Uri.parse("content://com.renvozo.browser.news");

    @Override
    public SQLiteOpenHelper createOpenHelper(Context context) {
        return new NewsDbHelper(context);
    }

}
