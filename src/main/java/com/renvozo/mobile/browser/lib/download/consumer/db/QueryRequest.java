/*
 * Describes one database request built through the nested Builder: target table, projection,
 * selection, grouping, ordering, limit, raw SQL, values to write, a batch of operations and how
 * results are mapped or delivered. Builder setters chain and overwrite, and build installs an
 * identity mapper when none was set. The constructor then takes every builder field by reference,
 * so the request shares the builder's lists and ContentValues. Later changes made through the
 * builder or through a getter therefore show up in requests already built.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.renvozo.mobile.browser.lib.download.consumer.db.callback.BaseCallback;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.CursorMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryRequest {
    private String tableName;

    /**
     * 0 unless withLimit is called.
     */
    private int limit;

    private String groupBy;

    private List<String> projection;

    private List<String> groupByColumns;

    private String selection;

    private String orderBy;

    private String having;

    private String rawQuery;

    /**
     * Kept apart from resultMapper; the builder sets no default for it, so it stays null unless
     * withCursorConverter is called.
     */
    private BaseCallback cursorConverter;

    /**
     * Non-null when the request comes from build; calling this constructor directly with a Builder
     * skips that default.
     */
    private CursorMapper resultMapper;

    private boolean distinct;

    private boolean notifyOnChange;

    private ContentValues values;

    private ArrayList<ContentProviderOperation> operations;

    private boolean batch;

    /**
     * The fresh collections made first are then overwritten by the builder's own references, so
     * operations ends up null only if withOperations was given null.
     */
    public QueryRequest(Builder builder) {
        this.projection = new ArrayList<>();
        this.groupByColumns  = new ArrayList<>();
        this.values = new ContentValues();
        this.operations = new ArrayList<>();
        this.tableName = builder.tableName;
        this.limit = builder.limit;
        this.groupBy = builder.groupBy;
        this.projection = builder.projection;
        this.groupByColumns = builder.groupByColumns;
        this.selection = builder.selection;
        this.orderBy = builder.orderBy;
        this.having = builder.having;
        this.rawQuery = builder.rawQuery;
        this.values = builder.values;
        this.cursorConverter = builder.cursorConverter;
        this.resultMapper = builder.resultMapper;
        this.distinct = builder.distinct;
        this.notifyOnChange = builder.notifyOnChange;
        this.operations = builder.operations;
        this.batch = builder.batch;
    }

    public String getTableName() {
        return this.tableName;
    }

    public int getLimit() {
        return limit;
    }

    public String getGroupBy() {
        return groupBy;
    }

    /**
     * May be a fixed-size list if the builder used withProjection; adding to it then throws
     * UnsupportedOperationException.
     */
    public List<String> getProjection() {
        return projection;
    }

    public List<String> getGroupByColumns() {
        return groupByColumns;
    }

    public String getSelection() {
        return selection;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getHaving() {
        return having;
    }
    public String getRawQuery() {
        return rawQuery;
    }

    /**
     * The builder's own ContentValues, not a copy.
     */
    public ContentValues getValues() {
        return values;
    }

    public BaseCallback getCursorConverter() {
        return cursorConverter;
    }

    public CursorMapper getResultMapper() {
        return resultMapper;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public boolean isNotifyOnChange() {
        return notifyOnChange;
    }

    public ArrayList<ContentProviderOperation> getOperations() {
        return operations;
    }

    public boolean isBatch() {
        return batch;
    }

    public static class Builder {

        private String tableName;

        private int limit;

        private String selection;

        /**
         * Starts as a growable list; withProjection swaps it for a fixed-size one.
         */
        private List<String> projection = new ArrayList<>();

        private List<String> groupByColumns = new ArrayList<>();

        private String groupBy;

        private String orderBy;

        private String having;

        private String rawQuery;

        private BaseCallback cursorConverter;

        private CursorMapper resultMapper;

        private boolean distinct;

        private boolean notifyOnChange;

        private ContentValues values;

        private ArrayList<ContentProviderOperation> operations;

        private boolean batch;

        public Builder () {
            values = new ContentValues();
            operations = new ArrayList<>();
        }

        public Builder withTableName(String name) {
            this.tableName = name;
            return this;
        }

        /**
         * Null is ignored. The value is appended to whichever list is current, so calling this
         * after withProjection throws UnsupportedOperationException because that list is
         * fixed-size.
         */
        public Builder addProjection(String str) {
            if (str != null) {
                this.projection.add(str);
            }
            return this;
        }

        /**
         * Replaces rather than appends: earlier addProjection entries are dropped, and the new
         * list is a fixed-size view over the array, so later writes to the array show through. A
         * null array leaves the current list as it was.
         */
        public Builder withProjection(String[] projection) {
            if (projection != null) {
                this.projection = Arrays.asList(projection);
            }
            return this;
        }

        /**
         * Unlike addProjection, null is added as an entry; after withGroupByColumns the list is
         * fixed-size and this throws UnsupportedOperationException.
         */
        public Builder addGroupByColumn(String str) {
            this.groupByColumns.add(str);
            return this;
        }

        /**
         * Same replace-and-view behaviour as withProjection; null leaves the list unchanged.
         */
        public Builder withGroupByColumns(String[] groups) {
            if (groups != null) {
                this.groupByColumns = Arrays.asList(groups);
            }
            return this;
        }

        public Builder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder withGroupBy(String groupBy) {
            this.groupBy = groupBy;
            return this;
        }

        public Builder withSelection(String selection) {
            this.selection = selection;
            return this;
        }

        public Builder withOrderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Builder withHaving(String having) {
            this.having = having;
            return this;
        }

        public Builder withRawQuery(String rawQuery) {
            this.rawQuery = rawQuery;
            return this;
        }

        public Builder withCursorConverter(BaseCallback converter) {
            this.cursorConverter = converter;
            return this;
        }

        public Builder withResultMapper(CursorMapper mapper) {
            this.resultMapper = mapper;
            return this;
        }

        public Builder withDistinct(boolean isDistinct) {
            this.distinct = isDistinct;
            return this;
        }

        public Builder withNotifyOnChange(boolean notifyOnChange) {
            this.notifyOnChange = notifyOnChange;
            return this;
        }

        public Builder withBatch(boolean isBatch) {
            this.batch = isBatch;
            return this;
        }

        /**
         * Each put writes into the one ContentValues shared with built requests and overwrites any
         * earlier value under the same key. For example, putString("a", "x") then putInteger("a",
         * 1) leaves a = 1.
         */
        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        /**
         * Copies every entry of the argument into the builder's values; keys already present are
         * overwritten.
         */
        public Builder putAll(ContentValues values) {
            this.values.putAll(values);
            return this;
        }

        public Builder putByte(String key, Byte value) {
            values.put(key, value);
            return this;
        }

        public Builder putShort(String key, Short value) {
            values.put(key, value);
            return this;
        }

        public Builder putInteger(String key, Integer value) {
            values.put(key, value);
            return this;
        }

        public Builder putLong(String key, Long value) {
            values.put(key, value);
            return this;
        }

        public Builder putFloat(String key, Float value) {
            values.put(key, value);
            return this;
        }

        public Builder putDouble(String key, Double value) {
            values.put(key, value);
            return this;
        }

        public Builder putBoolean(String key, Boolean value) {
            values.put(key, value);
            return this;
        }

        public Builder putBytes(String key, byte[] value) {
            values.put(key, value);
            return this;
        }

        public Builder putNull(String key) {
            values.putNull(key);
            return this;
        }

        /**
         * Stores the list reference without copying; null is accepted and passed on to the
         * request.
         */
        public Builder withOperations(ArrayList<ContentProviderOperation> operations) {
            this.operations = operations;
            return this;
        }

        public QueryRequest build() {
            // Without a mapper the raw cursor is handed back
            if (this.resultMapper == null) {
                this.resultMapper = new CursorIdentityMapper();
            }
            // Each call returns a new request over the same collections, so building twice and
            // then calling putString changes the values of both requests.
            return new QueryRequest(this);
        }
    }
}
