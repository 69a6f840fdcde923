/*
 * Defines the SQLite schema for the news module: a key/value table, a table of cached channel
 * detail lists and a circle cache table. All three are created together on first open, and
 * onUpgrade migrates older versions. Column names live in the nested Table classes. The CREATE
 * statements here and the repository's queries both use those constants, so a rename only needs to
 * happen in one place.
 */
package com.renvozo.mobile.browser.module.news.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDbHelper extends SQLiteOpenHelper {
	private static final String TAG = NewsDbHelper.class.getSimpleName();

	private static final String   DB_NAME    = "news.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open,
	 * so each bump needs a matching case there.
	 */
	private static final int      DB_VERSION = 3;

	public NewsDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_KEY_VALUE_TABLE);
		db.execSQL(CREATE_NEWS_DETAIL_TABLE);
		db.execSQL(CREATE_CIRCLE_CACHE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The cases have no break, so they run in sequence. From version 1, case 1 creates
		// circle_cache, then case 2 drops it and creates it again. From version 2, only the drop
		// and recreate run, which discards any cached circle rows. Any other old version reaches
		// default and changes nothing.
		switch (oldVersion) {
			case 1:
				db.execSQL(CREATE_CIRCLE_CACHE_TABLE);
			case 2:
				db.execSQL("DROP TABLE circle_cache");
				db.execSQL(CREATE_CIRCLE_CACHE_TABLE);
			default:
				break;
		}
	}

	/*package*/ static class Table {
		public static class KeyValue {
			public static final String NAME         = "key_value";
			public static final String COLUMN_KEY   = "column_key";
			public static final String COLUMN_VALUE = "column_value";

			@SuppressWarnings("uninstantiated")
			private KeyValue() {
			}
		}

		public static class DetailCache {
			public static final String NAME              = "news_detail";
			public static final String COLUMN_KEY        = "news_cache_key";
			public static final String COLUMN_DATA       = "news_data";
			public static final String COLUMN_CACHE_TIME = "news_cache_time";

			@SuppressWarnings("uninstantiated")
			private DetailCache() {
			}
		}

		/**
		 * Unlike the other two tables, this one has no _id column. Its key is the primary key, so
		 * each key holds at most one row.
		 */
		public static class CircleCache {
			public static final String NAME              = "circle_cache";
			public static final String COLUMN_KEY        = "circle_cache_key";
			public static final String COLUMN_DATA       = "circle_data";
			public static final String COLUMN_CACHE_TIME = "circle_cache_time";

			@SuppressWarnings("uninstantiated")
			private CircleCache() {
			}
		}
	}

	/*package*/ static final String CREATE_KEY_VALUE_TABLE =
			"CREATE TABLE " + Table.KeyValue.NAME + "(" +
					"_id integer primary key autoincrement, " +
					Table.KeyValue.COLUMN_KEY + " TEXT, " +
					Table.KeyValue.COLUMN_VALUE + " TEXT " +
					");";

	/*package*/ static final String CREATE_NEWS_DETAIL_TABLE =
			"CREATE TABLE " + Table.DetailCache.NAME + "(" +
					"_id integer primary key autoincrement, " +
					Table.DetailCache.COLUMN_CACHE_TIME + " integer, " +
					Table.DetailCache.COLUMN_KEY + " TEXT, " +
					Table.DetailCache.COLUMN_DATA + " TEXT " +
					");";

	/*package*/ static final String CREATE_CIRCLE_CACHE_TABLE =
			"CREATE TABLE " + Table.CircleCache.NAME + "(" +
					Table.CircleCache.COLUMN_CACHE_TIME + " integer, " +
					Table.CircleCache.COLUMN_KEY + " TEXT primary key, " +
					Table.CircleCache.COLUMN_DATA + " TEXT " +
					");";

}
