/*
 * Gathers one upload's sessions, events, launches, page groups and wifi records through the add
 * methods, then writes them in one pass with toBytes. Items are written in the order they were
 * added, and null strings are written as empty strings. The getters return the live lists, so
 * changes made through them show up in the next toBytes.
 */
package com.renvozo.library.analytics.c;

import com.renvozo.library.analytics.codec.AbstractCodedWriter;
import com.renvozo.library.analytics.codec.CodedWriterFactory;
import com.renvozo.library.analytics.core.Analytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The closed sessions read from the database for one upload, with their events, launches, pages
 * and wifi records. toBytes writes them in the SDK's binary record layout: a header of app and
 * device fields, then each list as a block count, its items and a closing 0.
 */
public class SessionData {
    private final Analytics config;
    /**
     * Nothing here clears these lists; they only grow through the add methods and the live
     * getters.
     */
    private final List<DeviceSnapshot> sessions = new ArrayList<>();
    private final List<EventRecord> events = new ArrayList<>();
    private final List<LaunchRecord> launches = new ArrayList<>();
    private final List<PageGroup> pageGroups = new ArrayList<>();
    private final List<WifiRecord> wifiRecords = new ArrayList<>();

    public SessionData(Analytics config) {
        this.config = config;
    }

    public void addSession(DeviceSnapshot session) {
        sessions.add(session);
    }

    public void addEvent(EventRecord event) {
        events.add(event);
    }

    public void addLaunch(LaunchRecord launch) {
        launches.add(launch);
    }

    public void addPageGroup(PageGroup group) {
        pageGroups.add(group);
    }

    public void addWifiRecords(Collection<WifiRecord> records) {
        wifiRecords.addAll(records);
    }

    public List<DeviceSnapshot> getSessions() {
        return sessions;
    }

    public List<EventRecord> getEvents() {
        return events;
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The writer fills an in-memory stream, so the whole payload is built in memory and
        // returned as one array.
        AbstractCodedWriter w = CodedWriterFactory.getInstance().getWriter(out, null);
        w.startMessage();
        // Header order is fixed: app key, channel name, app version, user id, gid, device model
        // and SDK level, and a reader must take them in this order.
        string(w, config.getAppKey());
        string(w, config.getChannelName());
        string(w, config.getAppVersion());
        string(w, config.getUserId());
        string(w, config.getEncodedGid());
        string(w, android.os.Build.MODEL);
        string(w, String.valueOf(android.os.Build.VERSION.SDK_INT));
        // Example: two sessions write 2, then two six-field entries, then the closing 0.
        w.writeInt32(sessions.size());
        for (DeviceSnapshot s : sessions) {
            string(w, s.sessionId);
            w.writeInt64(s.startTime);
            w.writeInt64(s.endTime);
            string(w, s.appVersion);
            string(w, s.network);
            string(w, s.abCodes);
        }
        w.writeInt32(0);
        w.writeInt32(events.size());
        for (EventRecord e : events) {
            string(w, e.sessionId);
            string(w, e.eventId);
            string(w, e.eventType);
            // Only the start time and duration go out; endTime and id stay in the record.
            w.writeInt64(e.startTime);
            w.writeDouble(e.duration);
            // Each event's params nest the same pattern: their count, name and value pairs, then
            // 0.
            w.writeInt32(e.params.size());
            for (ParamRecord p : e.params) {
                string(w, p.name);
                string(w, p.value);
            }
            w.writeInt32(0);
        }
        w.writeInt32(0);
        w.writeInt32(launches.size());
        for (LaunchRecord l : launches) {
            string(w, l.sessionId);
            w.writeInt64(l.startTime);
            w.writeDouble(l.duration);
            string(w, l.source);
        }
        w.writeInt32(0);
        // The total is counted first because the count comes before the items: groups of 2, 0 and
        // 1 pages write 3, then three entries, each with its group's sessionId.
        int pageCount = 0;
        for (PageGroup g : pageGroups) {
            pageCount += g.pages.size();
        }
        w.writeInt32(pageCount);
        for (PageGroup g : pageGroups) {
            for (PageRecord p : g.pages) {
                string(w, g.sessionId);
                string(w, p.pageId);
                w.writeInt64(p.startTime);
                w.writeInt64(p.endTime);
            }
        }
        w.writeInt32(0);
        w.writeInt32(wifiRecords.size());
        for (WifiRecord r : wifiRecords) {
            string(w, r.sessionId);
            string(w, r.name);
            w.writeInt64(r.time);
        }
        w.writeInt32(0);
        w.endMessage();
        // Flushing before toByteArray makes sure data held in the writer reaches the stream.
        w.flush();
        return out.toByteArray();
    }

    private static void string(AbstractCodedWriter w, String value) throws IOException {
        // Null becomes "", so a gid or user id that was never set is sent as an empty string.
        w.writeString(value == null ? "" : value);
    }
}
