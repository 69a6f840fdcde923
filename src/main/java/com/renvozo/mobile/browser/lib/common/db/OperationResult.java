/*
 * Mutable holder that an operation fills through its setters; which field carries the outcome
 * depends on the operation that produced it.
 */
package com.renvozo.mobile.browser.lib.common.db;

import android.content.ContentProviderResult;

/**
 * Holds the result of a database operation: a queried value, a row id, row counts or batch results.
 */
public class OperationResult<T> {

    private T value;

    /**
     * Fields never set keep their defaults: zero for the numbers and null for value and results. A
     * zero therefore cannot be told apart from an unset field.
     */
    private long rowId;

    private int count;

    private int affectedRows;

    private ContentProviderResult[] results;

    public T getValue() {
        return value;
    }

    public long getRowId() {
        return rowId;
    }

    public int getCount() {
        return count;
    }

    public int getAffectedRows() {
        return affectedRows;
    }

    public ContentProviderResult[] getResults() {
        return results;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAffectedRows(int affectedRows) {
        this.affectedRows = affectedRows;
    }

    public void setResults(ContentProviderResult[] results) {
        this.results = results;
    }
}
