package com.tencent.common.wup.storage;

/**
 * Persistent numbers kept by the WUP transport, and its statistics counters.
 */
public interface KeyValueStore {
    /**
     * Returns defValue when the key has never been stored.
     */
    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    void putInt(String key, int value);

    void putLong(String key, long value);

    /** Counts one occurrence of a statistics event. */
    void report(String event);
}
