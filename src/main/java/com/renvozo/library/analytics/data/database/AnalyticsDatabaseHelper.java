/*
 * Stores analytics data in one SQLite database reached through a process-wide singleton. The data
 * is sessions and their child rows (events with parameters, launches, pages, wifi entries), a list
 * of event type ids, and separate monitor events. setContext must run before the first
 * getInstance, because the helper is built once from the stored context. Writers insert or update
 * rows keyed by session_id or rowid. querySessionData reads back only sessions with state 1 and a
 * valid time range, plus the rows joined to them, and deleteSessions removes those sessions, with
 * triggers cascading to the child tables. Schema changes go through onCreate, the stepwise migrate
 * on upgrade, and a full drop-and-rebuild on downgrade.
 */
package com.renvozo.library.analytics.data.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.EventRecord;
import com.renvozo.library.analytics.c.LaunchRecord;
import com.renvozo.library.analytics.c.MonitorEventBatch;
import com.renvozo.library.analytics.c.MonitorEventRecord;
import com.renvozo.library.analytics.c.PageGroup;
import com.renvozo.library.analytics.c.PageRecord;
import com.renvozo.library.analytics.c.ParamRecord;
import com.renvozo.library.analytics.c.SessionData;
import com.renvozo.library.analytics.c.WifiRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AnalyticsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Context used to build the singleton; it is read only when getInstance first creates the
     * helper, so a later setContext does not affect an existing instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Lazily created shared helper; every public caller goes through getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static AnalyticsDatabaseHelper instance;

    private AnalyticsDatabaseHelper(Context context) {
        // Schema version 13 must match the last step in migrate: a file at version 12 is moved up
        // by the case 12 branch. A higher number with no matching case reaches the default branch,
        // which changes nothing while the file is still stamped with the new version.
        super(context, "AnalyticsSdk.db", null, 13);
    }

    /**
     * Synchronized on the class, as setContext is, so concurrent first calls create a single
     * helper from whatever appContext holds at that moment.
     */
    public synchronized static AnalyticsDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsDatabaseHelper(appContext);
        }
        return instance;
    }

    public synchronized static void setContext(Context context) {
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called only when the database file has no schema yet; createSchema is also the reset
        // path used by migrate and both fallbacks.
        createSchema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All migration steps share one transaction. endTransaction commits only if
        // setTransactionSuccessful was reached; when a step throws, the rebuild below replaces its
        // changes and that rebuild is committed.
        db.beginTransaction();
        try {
            // migrate walks one version at a time from oldVersion to newVersion, all inside the
            // transaction opened above.
            migrate(db, oldVersion, newVersion);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            //如果表结构更新失败，劣化处理直接重建数据
            createSchema(db);
            // Marking success here is what keeps the rebuilt schema; without it endTransaction
            // would roll back the rebuild along with the failed migration steps.
            db.setTransactionSuccessful();
        } finally {
            // endTransactionSafely only prints an error from endTransaction, so onUpgrade itself
            // never throws from this step.
            endTransactionSafely(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //等效于清除数据，只需要保持数据库中的表结构一致，就不影响后续的正确更新
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        List<String> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        for (String item : list) {
            // Names starting with sqlite_ are SQLite's internal tables, such as sqlite_sequence
            // created by AUTOINCREMENT, which SQLite refuses to drop.
            if (item.startsWith("sqlite_")) {
                continue;
            }
            // Dropping a table also drops the triggers defined on it, so createSchema can then
            // recreate every trigger without a name clash.
            db.execSQL("DROP TABLE IF EXISTS " + item);
            Log.d("DatabaseHelper", "Clear database with:" + item);
        }
        // The rebuilt schema is empty, so downgrading discards all stored analytics rows.
        createSchema(db);
    }

    /**
     * Any failing statement stops the remaining CREATE statements, and the error is only printed,
     * so callers such as onUpgrade's fallback carry on without seeing it.
     */
    private void createSchema(SQLiteDatabase sqLiteDatabase) {
        try {
            createTables(sqLiteDatabase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every table is dropped before it is created, so running this on an existing database acts as
     * a full reset. Because the drops also remove the triggers, the CREATE TRIGGER statements
     * below, which lack IF NOT EXISTS, do not fail on a rerun.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS t_wifi");
        db.execSQL("DROP TABLE IF EXISTS t_session");
        db.execSQL("DROP TABLE IF EXISTS t_event");
        db.execSQL("DROP TABLE IF EXISTS t_launch");
        db.execSQL("DROP TABLE IF EXISTS t_param");
        db.execSQL("DROP TABLE IF EXISTS t_page");
        db.execSQL("DROP TABLE IF EXISTS t_event_type");
        db.execSQL("DROP TABLE IF EXISTS t_monitor_event");

        // Sessions are the parent rows: end_time stays NULL until a session is closed, and
        // querySessionData and deleteExcessSessions only consider rows with state = 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_session(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "session_id TEXT NOT NULL," +
                "start_time INTEGER NOT NULL," +
                "end_time INTEGER DEFAULT NULL," +
                "state INTEGER DEFAULT 0," +
                "app_version TEXT," +
                "network TEXT," +
                "ab_codes TEXT)");
        // _id is the rowid that insertEvent copies into t_param.event_minor_id, and updateEvents
        // matches rows on it together with event_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_event(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "session_id TEXT NOT NULL," +
                "event_id TEXT NOT NULL," +
                "start_time INTEGER NOT NULL," +
                "end_time INTEGER NOT NULL," +
                "duration DOUBLE DEFAULT 0," +
                "event_type TEXT NOT NULL DEFAULT '1')");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_launch(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "start_time INTEGER NOT NULL," +
                "end_time INTEGER NOT NULL," +
                "session_id TEXT NOT NULL, " +
                "duration DOUBLE DEFAULT 0," +
                "source TEXT )");
        // Each parameter is tied to one event by the pair (event_id, event_minor_id =
        // t_event._id), which is the same pair the param trigger and querySessionData use.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_param(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "param_name TEXT NOT NULL," +
                "param_value TEXT NOT NULL," +
                "event_id TEXT NOT NULL," +
                "event_minor_id INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_page(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "session_id TEXT NOT NULL, " +
                "page_id TEXT NOT NULL, " +
                "start_time INTEGER NOT NULL," +
                "end_time INTEGER DEFAULT NULL)");
        // Wifi rows belong to a session through session_id and are read back per session by
        // queryWifi.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_wifi(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "session_id TEXT NOT NULL, " +
                "name TEXT DEFAULT NULL, " +
                "time INTEGER DEFAULT NULL)");

        // Holds a flat list of event id strings written by insertEventTypes; there is no unique
        // constraint, so the same id can appear more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_event_type(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "event_id TEXT NOT NULL)");
        // Monitor events are independent of sessions: no trigger touches this table, and rows
        // leave it only through deleteMonitorEvents by _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_monitor_event(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "app_key TEXT NOT NULL," +
                "sdk_version TEXT NOT NULL," +
                "app_version TEXT NOT NULL," +
                "network TEXT NOT NULL," +
                "carrier TEXT NOT NULL," +
                "device_model TEXT NOT NULL," +
                "language TEXT NOT NULL," +
                "channel TEXT NOT NULL," +
                "imei TEXT NOT NULL," +
                "android_id TEXT NOT NULL," +
                "iccid TEXT NOT NULL," +
                "mac_addr TEXT NOT NULL," +
                "http_code INTEGER," +
                "resp_code TEXT," +
                "elapse_time DOUBLE," +
                "is_connect INTEGER," +
                "type INTEGER NOT NULL," +
                "event_id TEXT," +
                "time DOUBLE," +
                "params TEXT," +
                "error_code INTEGER NOT NULL DEFAULT '0')");
        //添加删除缓存的联动效果
        db.execSQL("CREATE TRIGGER trigger_auto_delete_event AFTER DELETE ON t_session " +
                "BEGIN " +
                "DELETE FROM t_event WHERE session_id = OLD.session_id; " +
                "END");
        // Each of the session triggers deletes the child rows that share the removed session's
        // session_id, so deleting from t_session is enough to purge a session.
        db.execSQL("CREATE TRIGGER trigger_auto_delete_launch AFTER DELETE ON t_session " +
                "BEGIN " +
                "DELETE FROM t_launch WHERE session_id = OLD.session_id; " +
                "END");
        db.execSQL("CREATE TRIGGER trigger_auto_delete_page AFTER DELETE ON t_session " +
                "BEGIN " +
                "DELETE FROM t_page WHERE session_id =  OLD.session_id; " +
                "END");
        db.execSQL("CREATE TRIGGER trigger_auto_delete_wifi AFTER DELETE ON t_session " +
                "BEGIN " +
                "DELETE FROM t_wifi WHERE session_id =  OLD.session_id; " +
                "END");
        // This trigger fires on t_event deletes, including those made by
        // trigger_auto_delete_event, so removing a session also removes its events' parameters two
        // levels down.
        db.execSQL("CREATE TRIGGER trigger_auto_delete_param AFTER DELETE ON t_event " +
                "BEGIN " +
                "DELETE FROM t_param WHERE event_id = OLD.event_id AND event_minor_id = OLD._id; " +
                "END");
    }

    /**
     * Recursive stepper: each case applies the steps for one version and calls itself with the
     * next version until oldVersion reaches newVersion. For example, 10 to 13 runs migrateToV11,
     * then the two V12 steps, then migrateToV13, and the call with 13 returns at once. Versions 1
     * to 7 are not stepped: createSchema rebuilds the current layout directly and discards data,
     * so no further recursion is needed.
     */
    private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion >= newVersion) {
            return;
        }
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                createSchema(db);
                break;
            case 8:
                MigrationV9V12.migrateToV9(db);
                MigrationV9Second.migrateToV9(db);
                MigrationV9Third.migrateToV9(db);
                migrate(db, 9, newVersion);
                break;
            case 9:
                MigrationV10V11.migrateToV10(db);
                migrate(db, 10, newVersion);
                break;
            case 10:
                MigrationV10V11.migrateToV11(db);
                migrate(db, 11, newVersion);
                break;
            case 11:
                MigrationV12.migrateToV12(db);
                MigrationV9V12.migrateToV12(db);
                migrate(db, 12, newVersion);
                break;
            case 12:
                MigrationV13.migrateToV13(db);
                migrate(db, 13, newVersion);
                break;
            default:
        }
    }

    /**
     * Reads the wifi rows of one session; sessionId is copied from the argument rather than read
     * from the cursor. It returns null, not an empty list, when nothing matches, and
     * querySessionData relies on that null check.
     */
    private Collection<WifiRecord> queryWifi(SQLiteDatabase db, DeviceSnapshot session) {
        Cursor cursor = db.rawQuery("SELECT session_id, name, time FROM t_wifi WHERE session_id = ?", new String[]{session.sessionId});
        if (cursor != null) {
            List<WifiRecord> wifiList = new ArrayList<>();
            int nameIndex = cursor.getColumnIndex("name");
            int timeIndex = cursor.getColumnIndex("time");
            while (cursor.moveToNext()) {
                WifiRecord wifiRecord = new WifiRecord();
                wifiRecord.sessionId = session.sessionId;
                wifiRecord.name = cursor.getString(nameIndex);
                wifiRecord.time = cursor.getLong(timeIndex);
                wifiList.add(wifiRecord);
            }
            cursor.close();
            return wifiList.isEmpty() ? null : wifiList;
        }
        return null;
    }

    /**
     * Only prints a failure from endTransaction, so the finally blocks that call it never replace
     * the method's own result or exception.
     */
    private static void endTransactionSafely(SQLiteDatabase db) {
        try {
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the event row and all of its parameters in one transaction and returns the new event
     * rowid, or -1. Each parameter stores that rowid as event_minor_id. For example, if the event
     * is inserted as rowid 42 with two params, both t_param rows get event_minor_id 42. If any
     * param insert fails, insertRow becomes -1, success is never marked, and the event row is
     * rolled back with it.
     */
    public long insertEvent(EventRecord eventRecord) {
        SQLiteDatabase db = getWritableDatabase();
        long insertRow = -1;
        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("session_id", eventRecord.sessionId);
            contentValues.put("event_id", eventRecord.eventId);
            contentValues.put("start_time", eventRecord.startTime);
            contentValues.put("end_time", eventRecord.endTime);
            contentValues.put("duration", eventRecord.duration);
            contentValues.put("event_type", eventRecord.eventType);
            insertRow = db.insert("t_event", null, contentValues);
            if (insertRow != -1 && eventRecord.params != null) {
                for (ParamRecord param : eventRecord.params) {
                    contentValues = new ContentValues();
                    contentValues.put("event_id", eventRecord.eventId);
                    contentValues.put("event_minor_id", insertRow);
                    contentValues.put("param_name", param.name);
                    contentValues.put("param_value", param.value);
                    if (db.insert("t_param", null, contentValues) != -1L) {
                        continue;
                    }
                    // Resetting insertRow both skips setTransactionSuccessful below and makes the
                    // caller see -1.
                    insertRow = -1;
                    break;
                }
            }
            if (insertRow != -1L) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return and ends the transaction unmarked, so
            // partial writes are rolled back.
            return -1L;
        } finally {
            endTransactionSafely(db);
        }
        return insertRow;
    }

    /**
     * Inserts one monitor event inside its own transaction and returns its rowid, or -1 if the
     * insert or any put fails.
     */
    public long insertMonitorEvent(MonitorEventRecord monitor) {
        SQLiteDatabase db = getWritableDatabase();
        long row = -1;
        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_key", monitor.appKey);
            contentValues.put("sdk_version", monitor.sdkVersion);
            contentValues.put("app_version", monitor.appVersion);
            contentValues.put("network", monitor.network);
            contentValues.put("carrier", monitor.carrier);
            contentValues.put("device_model", monitor.deviceModel);
            contentValues.put("language", monitor.language);
            contentValues.put("channel", monitor.channel);
            contentValues.put("imei", monitor.imei);
            contentValues.put("android_id", monitor.androidId);
            contentValues.put("iccid", monitor.iccid);
            contentValues.put("mac_addr", monitor.macAddr);
            contentValues.put("http_code", monitor.httpCode);
            contentValues.put("resp_code", monitor.respCode);
            contentValues.put("elapse_time", monitor.elapseTime);
            contentValues.put("is_connect", monitor.isConnect);
            contentValues.put("type", monitor.type);
            contentValues.put("event_id", monitor.eventId);
            contentValues.put("time", monitor.time);
            contentValues.put("params", monitor.params);
            contentValues.put("error_code", monitor.errorCode);
            row = db.insert("t_monitor_event", null, contentValues);
            if (row != -1L) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            endTransactionSafely(db);
        }
        return row;
    }

    /**
     * Inserts a session row without a transaction and returns its rowid. It returns -1 for a null
     * session or a failed insert. The stored state decides whether querySessionData will later
     * pick the session up.
     */
    public long insertSession(DeviceSnapshot session) {
        long result = -1;
        if (session != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("session_id", session.sessionId);
                contentValues.put("start_time", session.startTime);
                contentValues.put("end_time", session.endTime);
                contentValues.put("state", session.state);
                contentValues.put("app_version", session.appVersion);
                contentValues.put("network", session.network);
                contentValues.put("ab_codes", session.abCodes);
                result = db.insert("t_session", null, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the new page rowid, or -1 with any exception silently dropped. That rowid is the id
     * that updatePage and updatePages later match on.
     */
    public long insertPage(String sessionId, String pageId, long startTime, long endTime) {
        SQLiteDatabase db = getWritableDatabase();
        long result = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("session_id", sessionId);
            contentValues.put("page_id", pageId);
            contentValues.put("start_time", startTime);
            contentValues.put("end_time", endTime);
            result = db.insert("t_page", null, contentValues);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Builds one SessionData in four passes: sessions, events with their parameters, launches, and
     * then pages and wifi per session. Every pass applies the same session filter (state 1, both
     * times set, end_time >= start_time), so child rows of open or invalid sessions are never
     * returned.
     */
    public SessionData querySessionData(Analytics sdk) {
        SQLiteDatabase db = getWritableDatabase();
        SessionData data = new SessionData(sdk);
        Cursor c;

        c = db.rawQuery("SELECT * FROM t_session WHERE" +
                " session_id IS NOT NULL AND start_time IS NOT NULL AND end_time IS NOT NULL" +
                " AND end_time >= start_time AND state = 1", null);
        if (c != null) {
            while (c.moveToNext()) {
                DeviceSnapshot session = new DeviceSnapshot();
                session.sessionId = c.getString(c.getColumnIndex("session_id"));
                session.startTime = c.getLong(c.getColumnIndex("start_time"));
                session.endTime = c.getLong(c.getColumnIndex("end_time"));
                session.appVersion = c.getString(c.getColumnIndex("app_version"));
                session.network = c.getString(c.getColumnIndex("network"));
                session.abCodes = c.getString(c.getColumnIndex("ab_codes"));
                data.addSession(session);
            }
            c.close();
        }

        // events.end_time is not selected, so the EventRecord's endTime keeps its default here.
        c = db.rawQuery("SELECT events._id, events.event_id, events.session_id, events.start_time, " +
                "events.duration, events.event_type FROM t_event AS events" +
                " INNER JOIN t_session AS sessions ON events.session_id = sessions.session_id" +
                " WHERE events.event_id IS NOT NULL AND events.start_time IS NOT NULL AND sessions.start_time IS NOT NULL" +
                " AND sessions.end_time IS NOT NULL AND sessions.end_time >= sessions.start_time AND sessions.state = 1", null);
        if (c != null) {
            while (c.moveToNext()) {
                EventRecord event = new EventRecord();
                event.id = c.getLong(c.getColumnIndex("_id"));
                event.eventId = c.getString(c.getColumnIndex("event_id"));
                event.sessionId = c.getString(c.getColumnIndex("session_id"));
                event.startTime = c.getLong(c.getColumnIndex("start_time"));
                event.duration = c.getDouble(c.getColumnIndex("duration"));
                event.eventType = c.getString(c.getColumnIndex("event_type"));
                // One extra query per event: parameters are looked up by the same (event _id,
                // event_id) pair that insertEvent wrote.
                Cursor cParam = db.rawQuery("SELECT * FROM t_param WHERE event_minor_id = ? AND event_id = ?", new String[]{"" + event.id, event.eventId});
                if (cParam != null) {
                    while (cParam.moveToNext()) {
                        ParamRecord param = new ParamRecord();
                        param.name = cParam.getString(cParam.getColumnIndex("param_name"));
                        param.value = cParam.getString(cParam.getColumnIndex("param_value"));
                        event.params.add(param);
                    }
                    cParam.close();
                }
                data.addEvent(event);
            }
            c.close();
        }

        // Launches with duration 0 or less are skipped, even when their session qualifies.
        c = db.rawQuery("SELECT launches.session_id, launches.start_time, launches.duration, launches.source FROM t_launch AS launches" +
                " INNER JOIN t_session AS sessions ON launches.session_id = sessions.session_id" +
                " WHERE launches.session_id IS NOT NULL AND launches.start_time IS NOT NULL AND launches.duration > 0" +
                " AND sessions.start_time IS NOT NULL AND sessions.end_time IS NOT NULL AND sessions.end_time >= sessions.start_time AND sessions.state = 1", null);
        if (c != null) {
            while (c.moveToNext()) {
                LaunchRecord launch = new LaunchRecord();
                launch.sessionId = c.getString(c.getColumnIndex("session_id"));
                launch.startTime = c.getLong(c.getColumnIndex("start_time"));
                launch.duration = c.getDouble(c.getColumnIndex("duration"));
                launch.source = c.getString(c.getColumnIndex("source"));
                data.addLaunch(launch);
            }
            c.close();
        }

        // Iterates the sessions already filtered above, so the join conditions in the page query
        // repeat a filter these sessions already pass.
        for (DeviceSnapshot session : data.getSessions()) {
            c = db.rawQuery("SELECT pages.session_id, pages.page_id, pages.start_time, pages.end_time FROM t_page AS pages" +
                    " INNER JOIN t_session AS sessions ON pages.session_id = sessions.session_id" +
                    " WHERE pages.session_id = ? AND pages.start_time IS NOT NULL AND sessions.start_time IS NOT NULL AND sessions.end_time IS NOT NULL AND sessions.end_time >= sessions.start_time AND sessions.state = 1", new String[]{session.sessionId});
            if (c != null) {
                // A PageGroup is added for every session whose query returns a cursor, even one
                // with no pages; wifi records, by contrast, are added only when queryWifi finds
                // some.
                PageGroup group = new PageGroup();
                group.sessionId = session.sessionId;
                while (c.moveToNext()) {
                    PageRecord page = new PageRecord();
                    page.sessionId = session.sessionId;
                    page.pageId = c.getString(c.getColumnIndex("page_id"));
                    page.startTime = c.getLong(c.getColumnIndex("start_time"));
                    page.endTime = c.getLong(c.getColumnIndex("end_time"));
                    group.pages.add(page);
                }
                data.addPageGroup(group);
                c.close();
            }
            Collection<WifiRecord> wifiRecords = queryWifi(db, session);
            if (wifiRecords != null) {
                data.addWifiRecords(wifiRecords);
            }
        }
        return data;
    }

    /**
     * Each qualifying session is deleted on its own, and a failure is only printed, so the
     * remaining sessions are still deleted. The triggers remove their events, launches, pages,
     * wifi rows and, through the event trigger, their parameters.
     */
    public void deleteSessions(SessionData data) {
        if (data != null) {
            SQLiteDatabase db = getWritableDatabase();
            for (DeviceSnapshot session : data.getSessions()) {
                try {
                    db.delete("t_session", "session_id = ?", new String[]{session.sessionId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes by the _id values that getMonitorEvents loaded into each record; a failure on one
     * row does not stop the rest.
     */
    public void deleteMonitorEvents(MonitorEventBatch batch) {
        if (batch != null) {
            SQLiteDatabase db = getWritableDatabase();
            for (MonitorEventRecord event : batch.getEvents()) {
                try {
                    db.delete("t_monitor_event", "_id = ?", new String[]{"" + event.id});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when the insert produced a rowid; a null launch or any exception gives
     * false.
     */
    public boolean insertLaunch(LaunchRecord launch) {
        boolean result = false;
        if (launch != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("session_id", launch.sessionId);
                contentValues.put("start_time", launch.startTime);
                contentValues.put("end_time", launch.endTime);
                contentValues.put("duration", launch.duration);
                contentValues.put("source", launch.source);
                result = db.insert("t_launch", null, contentValues) != -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Overwrites all four columns of the row matching both _id and page_id, so page.id must be the
     * rowid from insertPage. Returns true when at least one row changed.
     */
    public boolean updatePage(PageRecord page) {
        boolean result = false;
        if (page != null) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("session_id", page.sessionId);
                contentValues.put("page_id", page.pageId);
                contentValues.put("start_time", page.startTime);
                contentValues.put("end_time", page.endTime);
                result = db.update("t_page", contentValues, "_id = ? AND page_id = ?", new String[]{"" + page.id, "" + page.pageId}) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes the new rowid back into wifi.id, or -1 on failure, so the caller's record reflects
     * the stored state.
     */
    public boolean insertWifi(WifiRecord wifi) {
        boolean result = false;
        if (wifi != null) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("session_id", wifi.sessionId);
                contentValues.put("name", wifi.name);
                contentValues.put("time", wifi.time);
                wifi.id = db.insert("t_wifi", null, contentValues);
                result = wifi.id != -1;
            } catch (Exception e) {
                wifi.id = -1;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Inserts all ids in one transaction and stops at the first failed insert, which leaves the
     * transaction unmarked so nothing is kept. An empty list commits nothing and returns true.
     * Existing rows are kept, so replacing the list needs clearEventTypes first.
     */
    public boolean insertEventTypes(List<String> eventTypes) {
        SQLiteDatabase db = getWritableDatabase();
        boolean result = true;
        try {
            db.beginTransaction();
            for (String type : eventTypes) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("event_id", type);
                result = db.insert("t_event_type", null, contentValues) != -1L;
                if (!result) {
                    break;
                }
            }
            if (result) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransactionSafely(db);
        }
        return result;
    }

    /**
     * Removes every stored event type; errors are only printed.
     */
    public void clearEventTypes() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM t_event_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the row by session_id and overwrites every column, including state; setting state to
     * 1 is what makes the session visible to querySessionData. Returns true when at least one row
     * changed.
     */
    public boolean updateSession(DeviceSnapshot session) {
        boolean result = false;
        if (session != null) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("session_id", session.sessionId);
                contentValues.put("start_time", session.startTime);
                contentValues.put("end_time", session.endTime);
                contentValues.put("state", session.state);
                contentValues.put("app_version", session.appVersion);
                contentValues.put("network", session.network);
                contentValues.put("ab_codes", session.abCodes);
                result = db.update("t_session", contentValues,
                        "session_id = ?",
                        new String[]{session.sessionId}) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Updates every event in one transaction, matched by _id and event_id. end_time and the
     * parameters are left untouched. The per-row update count is ignored, so records that match no
     * row still yield true; only an exception yields false.
     */
    public boolean updateEvents(List<EventRecord> eventRecords) {
        if (eventRecords == null || eventRecords.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (EventRecord eventRecord : eventRecords) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("session_id", eventRecord.sessionId);
                contentValues.put("event_id", eventRecord.eventId);
                contentValues.put("start_time", eventRecord.startTime);
                contentValues.put("duration", eventRecord.duration);
                contentValues.put("event_type", eventRecord.eventType);
                db.update("t_event", contentValues, "_id = ? AND event_id = ?", new String[]{String.valueOf(eventRecord.id), String.valueOf(eventRecord.eventId)});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransactionSafely(db);
        }
        return true;
    }

    /**
     * Returns an empty list when the table has no rows; the cursor is closed in finally even if
     * reading fails.
     */
    public List<String> getEventTypes() {
        SQLiteDatabase db = getReadableDatabase();
        List<String> eventTypes = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM t_event_type", null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    eventTypes.add(cursor.getString(cursor.getColumnIndex("event_id")));
                }
            } finally {
                cursor.close();
            }

        }
        return eventTypes;
    }

    /**
     * Updates every page in one transaction, matched by _id and page_id. As in updateEvents,
     * records matching no row still count as success; only an exception returns false.
     */
    public boolean updatePages(List<PageRecord> pageRecords) {
        if (pageRecords == null || pageRecords.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (PageRecord page : pageRecords) {
                ContentValues contentValue = new ContentValues();
                contentValue.put("session_id", page.sessionId);
                contentValue.put("page_id", page.pageId);
                contentValue.put("start_time", page.startTime);
                contentValue.put("end_time", page.endTime);
                db.update("t_page", contentValue, "_id = ? AND page_id = ?", new String[]{String.valueOf(page.id), String.valueOf(page.pageId)});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransactionSafely(db);
        }
        return true;
    }

    /**
     * Trims state-1 sessions only once there are more than 200, keeping the 100 with the latest
     * end_time. For example, with 250 such sessions the count test passes and the subquery skips
     * the newest 100, so the other 150 are deleted; with 200 nothing is deleted. SQLite needs a
     * LIMIT to accept OFFSET, hence the large LIMIT. The return value is the number of session
     * rows removed, and the triggers delete their child rows too.
     */
    public int deleteExcessSessions() {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("t_session", "200<(" +
                "                                                     \n" +
                "   SELECT COUNT(_id) FROM t_session    \n" +
                "   WHERE state=1     \n" +
                ")" +
                "                                                                                 \n" +
                "AND _id IN (                                                 \n" +
                "   SELECT _id FROM t_session           \n" +
                "   WHERE state=1     \n" +
                "   ORDER BY end_time DESC                             \n" +
                "   LIMIT 100000 OFFSET 100                                           \n" +
                ")", null);
    }

    /**
     * Picks the row with the highest _id, that is the most recently inserted session in any state.
     * LIMIT 0,1 means offset 0, one row. Returns null when the table is empty or reading fails.
     */
    public DeviceSnapshot getLatestSession() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM t_session ORDER BY _id DESC LIMIT 0,1", null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                DeviceSnapshot session = new DeviceSnapshot();
                session.sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
                session.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                session.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                session.state = cursor.getInt(cursor.getColumnIndex("state"));
                session.appVersion = cursor.getString(cursor.getColumnIndex("app_version"));
                session.network = cursor.getString(cursor.getColumnIndex("network"));
                session.abCodes = cursor.getString(cursor.getColumnIndex("ab_codes"));
                return session;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Loads every monitor event, with no filter or limit, into one batch; the _id read here is
     * what deleteMonitorEvents later uses to remove the same rows.
     */
    public MonitorEventBatch getMonitorEvents() {
        SQLiteDatabase db = getWritableDatabase();
        MonitorEventBatch result = new MonitorEventBatch();
        Cursor c = db.rawQuery("SELECT * FROM t_monitor_event", null);
        if (c != null) {
            while (c.moveToNext()) {
                MonitorEventRecord event = new MonitorEventRecord();
                event.id = c.getInt(c.getColumnIndex("_id"));
                event.appKey = c.getString(c.getColumnIndex("app_key"));
                event.sdkVersion = c.getString(c.getColumnIndex("sdk_version"));
                event.appVersion = c.getString(c.getColumnIndex("app_version"));
                event.network = c.getString(c.getColumnIndex("network"));
                event.carrier = c.getString(c.getColumnIndex("carrier"));
                event.deviceModel = c.getString(c.getColumnIndex("device_model"));
                event.language = c.getString(c.getColumnIndex("language"));
                event.channel = c.getString(c.getColumnIndex("channel"));
                event.imei = c.getString(c.getColumnIndex("imei"));
                event.androidId = c.getString(c.getColumnIndex("android_id"));
                event.iccid = c.getString(c.getColumnIndex("iccid"));
                event.macAddr = c.getString(c.getColumnIndex("mac_addr"));
                event.httpCode = c.getInt(c.getColumnIndex("http_code"));
                event.respCode = c.getString(c.getColumnIndex("resp_code"));
                event.elapseTime = c.getDouble(c.getColumnIndex("elapse_time"));
                event.isConnect = c.getInt(c.getColumnIndex("is_connect"));
                event.eventId = c.getString(c.getColumnIndex("event_id"));
                event.time = c.getDouble(c.getColumnIndex("time"));
                event.params = c.getString(c.getColumnIndex("params"));
                event.type = c.getInt(c.getColumnIndex("type"));
                event.errorCode = c.getInt(c.getColumnIndex("error_code"));
                result.addEvent(event);
            }
            c.close();
        }
        return result;
    }
}
