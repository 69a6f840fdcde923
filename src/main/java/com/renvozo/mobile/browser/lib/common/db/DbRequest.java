/*
 * Carries the parameters of one database operation from a caller to ContentDbManager.execute or
 * executeAsync. These cover table, projection, selection, grouping, ordering, limit, values to
 * write, batch operations, a callback and flags. Callers fill a Builder with chained setters and
 * put methods, then call build. build substitutes an IdentityCursorMapper when no mapper was set
 * and copies each builder field into a new DbRequest. The copy is by reference, so a request and
 * its builder share the same lists, ContentValues and batch list.
 */
package com.renvozo.mobile.browser.lib.common.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.renvozo.mobile.browser.lib.common.db.callback.BaseCallback;
import com.renvozo.mobile.browser.lib.common.db.callback.CursorMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbRequest {
    private String table;
    /**
     * Zero when setLimit is never called.
     */
    private int limit;
    private String groupBy;
    /**
     * These initial objects are replaced in the constructor by the builder's own instances.
     */
    private List<String> projection = new ArrayList<>();
    private List<String> orderBy = new ArrayList<>();
    private String having;
    private String rawQuery;
    private String replace;
    private String selection;
    private ContentValues values = new ContentValues();
    /**
     * Left null unless set; build supplies no default for it, unlike cursorMapper.
     */
    private BaseCallback resultHandler;
    private CursorMapper cursorMapper;
    private boolean distinct;
    private boolean notifyOnChange;
    private ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>();
    private boolean yieldAllowed;

    public String getTable() {
        return table;
    }

    public int getLimit() {
        return limit;
    }

    public String getGroupBy() {
        return groupBy;
    }

    /**
     * Returns the live list, not a copy. If the list came from setProjection, it is fixed-size and
     * rejects add and remove.
     */
    public List<String> getProjection() {
        return projection;
    }

    public List<String> getOrderBy() {
        return orderBy;
    }

    public String getHaving() {
        return having;
    }

    public String getRawQuery() {
        return rawQuery;
    }

    public String getReplace() {
        return replace;
    }

    public String getSelection() {
        return selection;
    }

    /**
     * The same ContentValues the builder filled, so later put calls on that builder also show up
     * here.
     */
    public ContentValues getValues() {
        return values;
    }

    public BaseCallback getResultHandler() {
        return resultHandler;
    }

    public CursorMapper getCursorMapper() {
        return cursorMapper;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public boolean isNotifyOnChange() {
        return notifyOnChange;
    }

    public boolean isYieldAllowed() {
        return yieldAllowed;
    }

    public ArrayList<ContentProviderOperation> getBatchOperations() {
        return batchOperations;
    }

    /**
     * Calling this directly skips build's default, so cursorMapper stays null if the builder never
     * set one.
     */
    public DbRequest(Builder builder) {
        this.table = builder.table;
        this.limit = builder.limit;
        this.groupBy = builder.groupBy;
        this.projection = builder.projection;
        this.orderBy = builder.orderBy;
        this.having = builder.having;
        this.rawQuery = builder.rawQuery;
        this.replace = builder.replace;
        this.selection = builder.selection;
        this.values = builder.values;
        this.resultHandler = builder.resultHandler;
        this.cursorMapper = builder.cursorMapper;
        this.distinct = builder.distinct;
        this.notifyOnChange = builder.notifyOnChange;
        this.batchOperations = builder.batchOperations;
        this.yieldAllowed = builder.yieldAllowed;
    }

    /**
     * Collects parameters in mutable fields. Each setter returns this so calls can chain.
     */
    public static class Builder {

        private String table;
        private int limit;
        private String groupBy;
        private List<String> projection = new ArrayList<>();
        private List<String> orderBy = new ArrayList<>();
        private String having;
        private String rawQuery;
        private String replace;
        private String selection;
        private ContentValues values = new ContentValues();
        private BaseCallback resultHandler;
        private CursorMapper cursorMapper;
        private boolean distinct;
        private boolean notifyOnChange;
        private ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>();
        private boolean yieldAllowed;


        public Builder setTable(String table) {
            this.table = table;
            return this;
        }

        /**
         * Null values are dropped, so addProjection(null) leaves the list unchanged.
         */
        public Builder addProjection(String value) {
            if (value != null) {
                this.projection.add(value);
            }
            return this;
        }

        /**
         * Replaces the whole list with a fixed-size view backed by the array; a null array keeps
         * the current list. Calling addProjection afterwards throws UnsupportedOperationException,
         * and later writes to the caller's array show through.
         */
        public Builder setProjection(String[] projection) {
            if (projection != null) {
                this.projection = Arrays.asList(projection);
            }
            return this;
        }

        /**
         * Unlike addProjection, this keeps null entries in the list.
         */
        public Builder addOrderBy(String value) {
            this.orderBy.add(value);
            return this;
        }

        /**
         * Follows the same rule as setProjection: null is ignored and the new list is fixed-size,
         * so a later addOrderBy throws.
         */
        public Builder setOrderBy(String[] orderBy) {
            if (orderBy != null) {
                this.orderBy = Arrays.asList(orderBy);
            }
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setGroupBy(String groupBy) {
            this.groupBy = groupBy;
            return this;
        }

        public Builder setHaving(String having) {
            this.having = having;
            return this;
        }

        public Builder setRawQuery(String rawQuery) {
            this.rawQuery = rawQuery;
            return this;
        }

        public Builder setReplace(String replace) {
            this.replace = replace;
            return this;
        }

        public Builder setSelection(String selection) {
            this.selection = selection;
            return this;
        }

        public Builder setResultHandler(BaseCallback resultHandler) {
            this.resultHandler = resultHandler;
            return this;
        }

        public Builder setCursorMapper(CursorMapper cursorMapper) {
            this.cursorMapper = cursorMapper;
            return this;
        }

        public Builder setDistinct(boolean distinct) {
            this.distinct = distinct;
            return this;
        }

        /**
         * Every put method writes into the one shared ContentValues, and putting the same name
         * twice keeps the last value.
         */
        public Builder putString(String name, String value) {
            values.put(name, value);
            return this;
        }

        /**
         * Merges into the existing values rather than replacing them; for keys present in both,
         * the argument's value wins.
         */
        public Builder putAll(ContentValues values) {
            this.values.putAll(values);
            return this;
        }

        public Builder putByte(String name, Byte value) {
            values.put(name, value);
            return this;
        }

        public Builder putShort(String name, Short value) {
            values.put(name, value);
            return this;
        }

        public Builder putInteger(String name, Integer value) {
            values.put(name, value);
            return this;
        }

        public Builder putLong(String name, Long value) {
            values.put(name, value);
            return this;
        }

        public Builder putFloat(String name, Float value) {
            values.put(name, value);
            return this;
        }

        public Builder putDouble(String name, Double value) {
            values.put(name, value);
            return this;
        }

        public Builder putBoolean(String name, Boolean value) {
            values.put(name, value);
            return this;
        }

        public Builder putBytes(String name, byte[] value) {
            values.put(name, value);
            return this;
        }

        /**
         * Stores an explicit null for the column, which is not the same as never putting the
         * column.
         */
        public Builder putNull(String name) {
            values.putNull(name);
            return this;
        }

        public Builder setNotifyOnChange(boolean notifyOnChange) {
            this.notifyOnChange = notifyOnChange;
            return this;
        }

        /**
         * Stores the given list itself in place of the default empty one; null is accepted and
         * passed on as is.
         */
        public Builder setBatchOperations(ArrayList<ContentProviderOperation> batchOperations) {
            this.batchOperations = batchOperations;
            return this;
        }

        public Builder setYieldAllowed(boolean yieldAllowed) {
            this.yieldAllowed = yieldAllowed;
            return this;
        }

        /**
         * Sets the default mapper before copying, so every request built here has a non-null
         * cursorMapper. The builder is not reset, so building twice gives requests that share the
         * same lists and values.
         */
        public DbRequest build() {
            if (cursorMapper == null) {
                cursorMapper = new IdentityCursorMapper();
            }
            return new DbRequest(this);
        }
    }
}
