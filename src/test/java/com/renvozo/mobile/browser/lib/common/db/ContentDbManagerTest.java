/*
 * Runs ContentDbManager's insert, asynchronous insert, query and delete against a SQLite-backed
 * content provider that Robolectric registers under the test authority. The table's key column is
 * its primary key. Inserting key "a" twice is expected to leave one row holding the newer value.
 * The query reads that back as "2/1" (value, then row count), and the delete then removes the
 * single row.
 */
package com.renvozo.mobile.browser.lib.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.renvozo.mobile.browser.lib.common.db.callback.CursorMapper;
import com.renvozo.mobile.browser.lib.common.db.callback.IdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContentDbManagerTest {

    /**
     * Public and static so Robolectric can create it by reflection through a no-argument
     * constructor; a non-static inner class has none.
     */
    public static class KeyValueProvider extends SimpleSQLiteProvider {
        @Override
        public SQLiteOpenHelper createOpenHelper(Context context) {
            // Version 1 with an empty onUpgrade: the schema is only ever created here, never
            // migrated.
            return new SQLiteOpenHelper(context, "kv.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // k is the primary key, so a second row with the same k conflicts with the
                    // first; the test expects the asynchronous insert to overwrite it.
                    db.execSQL("CREATE TABLE kv (k TEXT PRIMARY KEY, v TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /**
     * The keys put here must match the column names created in onCreate.
     */
    private static ContentValues row(String k, String v) {
        ContentValues values = new ContentValues();
        values.put("k", k);
        values.put("v", v);
        return values;
    }

    @Test
    public void insertReplaceQueryAndDeleteThroughTheProvider() throws Exception {
        Robolectric.setupContentProvider(KeyValueProvider.class, "test.kv");
        Uri base = Uri.parse("content://test.kv");
        ContentDbManager db = new ContentDbManager(RuntimeEnvironment.getApplication());

        // A successful insert returns the new row id, which is positive.
        assertTrue(db.insert(base, "kv", row("a", "1")) > 0);
        // Whichever thread runs the callback, the latch lets the test thread wait for it for up to
        // 5 seconds.
        final CountDownLatch replaced = new CountDownLatch(1);
        db.insertAsyncWithCallback(base, "kv", row("a", "2"), new IdCallback() {
            @Override
            public void onInserted(long rowId) {
                replaced.countDown();
            }
        }, false);
        assertTrue(replaced.await(5, TimeUnit.SECONDS));

        String value = db.query(base, "kv", new String[]{"v"}, "k = ?", new String[]{"a"}, null, null, null, null,
                new CursorMapper<String>() {
                    @Override
                    public String mapCursor(Cursor cursor) {
                        // Joins the value and the row count with a slash: one row with v = "2"
                        // gives "2/1", and an empty result gives null. The mapper closes the
                        // cursor itself.
                        String v = cursor.moveToFirst() ? cursor.getString(0) + "/" + cursor.getCount() : null;
                        cursor.close();
                        return v;
                    }
                });
        assertEquals("2/1", value);
        // delete returns the number of rows removed, which is 1 if the replace left a single row.
        assertEquals(1, db.delete(base, "kv", "k = ?", new String[]{"a"}));
    }
}
