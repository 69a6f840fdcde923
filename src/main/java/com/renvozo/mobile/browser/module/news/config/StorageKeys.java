/*
 * Table and column names for three local tables: a key-value table, a news detail cache and a
 * circle cache.
 */
package com.renvozo.mobile.browser.module.news.config;

/**
 * 数据库表名与列名
 *
 */

public class StorageKeys {

    /**
     * A table of plain string keys and values, with an _id column.
     */
    public static final class KeyValueKeys {

        public static final String TABLE_NAME = "key_value";
        public static final String ID_COLUMN = "_id";
        public static final String KEY_COLUMN = "column_key";
        public static final String VALUE_COLUMN = "column_value";

    }

    /**
     * Each cached row has a key, its data and the time it was cached.
     */
    public static final class NewsCacheKeys {

        public static final String TABLE_NAME = "news_detail";
        /**
         * _ID
         */
        public static final String ID_COLUMN = "_id";

        /**
         * key
         */
        public static final String CACHE_KEY_COLUMN = "news_cache_key";

        /**
         * data
         */
        public static final String DATA_COLUMN = "news_data";

        /**
         * cache_time
         */
        public static final String CACHE_TIME_COLUMN = "news_cache_time";

    }

    /**
     * Unlike the other two tables, no _id column is named here. Changing any value here breaks
     * reads of rows already stored under the old names.
     */
    public static final class CircleCacheKeys {

        public static final String TABLE_NAME = "circle_cache";

        /**
         * key
         */
        public static final String CACHE_KEY_COLUMN = "circle_cache_key";

        /**
         * data
         */
        public static final String DATA_COLUMN = "circle_data";

        /**
         * cache_time
         */
        public static final String CACHE_TIME_COLUMN = "circle_cache_time";

    }
}
