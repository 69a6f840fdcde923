/*
 * Mutable holder for the outcome of one database operation: a mapped value, an inserted row id, an
 * affected-row count, a status code and the results of a batch. Whoever runs the operation sets
 * the fields that apply; the rest keep their defaults of null or 0.
 */
package com.renvozo.mobile.browser.lib.download.consumer.db;

import android.content.ContentProviderResult;

public class OperationResult<T>{

    private T value;
    private long rowId;
    private int count;
    private int status;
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

    public int getStatus() {
        return status;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResults(ContentProviderResult[] results) {
        this.results = results;
    }
}
