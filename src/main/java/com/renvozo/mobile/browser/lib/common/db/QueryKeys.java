/*
 * String constants naming query parts: table name, limit, group by, raw query, having and replace,
 * for use as keys.
 */
package com.renvozo.mobile.browser.lib.common.db;

public class QueryKeys {

    //数据库操作语句
    public static final String tableNameKey = "tableName";

    public static final String limitKey = "limit";

    public static final String groupByKey = "groupBy";

    public static final String rawQueryKey = "rawQuery";

    public static final String havingKey = "having";

    public static final String replaceKey = "replace";
}
