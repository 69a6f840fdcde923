/*
 * String constants for query options, such as limit, group by, raw SQL, having, table name and
 * replace, usable as lookup keys.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db;

public class QueryKeys {
    public static final String LIMIT = "limit";
    public static final String GROUP_BY = "groupBy";
    public static final String RAW_QUERY = "rawQuery";
    public static final String HAVING = "having";
    public static final String TABLE_NAME = "tableName";
    public static final String REPLACE = "replace";
}
