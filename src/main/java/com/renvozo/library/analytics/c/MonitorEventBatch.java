/*
 * Collects monitor event records in insertion order and serializes them as one JSON array encoded
 * in UTF-8, with each element built by the record's own toJson.
 */
package com.renvozo.library.analytics.c;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MonitorEventBatch {
    private List<MonitorEventRecord> events = new ArrayList<>();

    public List<MonitorEventRecord> getEvents() {
        return this.events;
    }

    public void addEvent(MonitorEventRecord event) {
        this.events.add(event);
    }

    /**
     * Records are written in list order, and an empty batch yields the bytes of "[]". A
     * JSONException from any record's toJson propagates, so no partial output is returned.
     */
    public byte[] toBytes() throws UnsupportedEncodingException, JSONException {
        JSONArray eventArray = new JSONArray();
        for (MonitorEventRecord item : this.events) {
            eventArray.put(item.toJson());
        }
        return eventArray.toString().getBytes("utf-8");
    }

    public boolean isEmpty() {
        return this.events.isEmpty();
    }

    @Override
    public String toString() {
        return this.events.toString();
    }
}
