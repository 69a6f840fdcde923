/*
 * String constants naming the download cache's two tables and their columns. The database helper
 * builds its CREATE TABLE statements from them, so the schema and any code that queries these
 * tables agree on spelling. Each nested class groups one table name with its column names.
 */
package com.renvozo.mobile.browser.lib.download.consumer.data;

public class DownloadContract {

    public static final class CacheResponseTable {
        public static final String TABLE_NAME = "cache_response";

        public static final String TOTAL_OFFSET = "total_offset";

        public static final String TOTAL_LENGTH = "total_length";

        public static final String FILE_NAME = "file_name";

        public static final String REQUEST_ID = "request_id";

        public static final String URL = "url";

        public static final String PARENT_PATH = "parent_path";

        public static final String START_TIME = "start_time";

        public static final String END_TIME = "end_time";

        public static final String RUNNING = "running";

        public static final String MOBILE_ENABLE = "mobile_enable";

        /**
         * Stored as an integer that defaults to -1 when an insert leaves it out.
         */
        public static final String END_TYPE = "end_type";
        public static final String MIME_TYPE = "mime_type";
        public static final String HIDE_LIST = "hide_list";
        public static final String HIDE_NOTIFICATION = "hide_notification";
        public static final String HEADER = "header";
    }

    public static final class FileNameMapTable {

        public static final String TABLE_NAME = "file_name_map";

        /**
         * Primary key of file_name_map, so each file name has at most one index row.
         */
        public static final String FILE_NAME = "file_name";

        public static final String FILE_NAME_INDEX = "file_name_index";


    }
}
