/*
 * Builds the store lazily under the class lock once a context exists. Later calls return the same
 * instance, and a null context leaves the store unbuilt so that a later call can try again.
 */
package com.tencent.common.wup;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.common.wup.storage.KeyValueStore;
import com.tencent.mtt.ContextHolder;

/**
 * The transport's store, kept in the SharedPreferences file "wup_store"; null before
 * SearchFacade.init has given the SDK a context.
 */
public class StoreHolder {
    private static KeyValueStore sStore;

    public static synchronized KeyValueStore getStore() {
        Context context = ContextHolder.getAppContext();
        if (sStore == null && context != null) {
            final SharedPreferences prefs = context.getSharedPreferences("wup_store", Context.MODE_PRIVATE);
            sStore = new KeyValueStore() {
                public int getInt(String key, int defValue) {
                    return prefs.getInt(key, defValue);
                }

                public long getLong(String key, long defValue) {
                    return prefs.getLong(key, defValue);
                }

                public void putInt(String key, int value) {
                    // apply saves to disk in the background, while the in-memory value that getInt
                    // reads changes at once.
                    prefs.edit().putInt(key, value).apply();
                }

                public void putLong(String key, long value) {
                    prefs.edit().putLong(key, value).apply();
                }

                public void report(String event) {
                    // Counters live under "stat_" plus the event name: two report("x") calls leave
                    // stat_x at 2.
                    putInt("stat_" + event, getInt("stat_" + event, 0) + 1);
                }
            };
        }
        return sStore;
    }
}
