/*
 * Logs custom events for the current session. logEvent copies the parameters and posts a task to
 * the task executor. The task checks the id, session, timing, timer state, type and debug allow
 * list, writes a record to the analytics database, and notifies event observers through
 * EventObservable. onStart stores the session snapshot and loads the allowed event types. Stop,
 * pause, destroy and reset close pending timer events with a duration measured from the session
 * end, then drop the session.
 */
package com.renvozo.library.analytics.data.a.b;

import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.analytics.EventType;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.EventRecord;
import com.renvozo.library.analytics.c.ParamRecord;
import com.renvozo.library.analytics.data.collector.session.SessionObserver;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.h.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class EventLogCollector extends EventObservable implements SessionObserver {
    private Analytics config;
    private List<String> debugAllowList;
    /**
     * Null between sessions. Tasks read it when they run, so an event posted before onStart, or
     * run after a stop, is rejected.
     */
    private volatile AtomicReference<DeviceSnapshot> sessionRef = new AtomicReference<>(null);
    /**
     * Timer events still open in this session. An id listed here blocks plain logging of the same
     * id until the list is cleared.
     */
    private List<EventRecord> timerEvents = new ArrayList<>();

    class LogEventTask implements Runnable {
        final EventType eventType;
        final String eventId;
        final Map<String, String> params;

        LogEventTask(EventType eventType, String eventId, Map<String, String> params) {
            this.eventType = eventType;
            this.eventId = eventId;
            this.params = params;
        }

        @Override
        public void run() {
            DeviceSnapshot session = EventLogCollector.this.sessionRef.get();
            // Checks run in this order, and the first failure only logs a warning and returns
            // without notifying observers. A session whose start time is later than the current
            // clock also rejects the event.
            if (TextUtils.isEmpty(this.eventId)) {
                LogUtils.Logger.logWarning(EventLogCollector.this.config, "EventCollector", "Failed to log event, because event id is null or empty.");
            } else if (session == null) {
                LogUtils.Logger.logWarning(EventLogCollector.this.config, "EventCollector", "Failed to log Event[" + this.eventId + "], because session is null.");
            } else if (System.currentTimeMillis() < session.startTime) {
                LogUtils.Logger.logWarning(EventLogCollector.this.config, "EventCollector", "Failed to log Event[" + this.eventId + "], because event.start_time < session.start_time.");
            } else if (EventLogCollector.this.findTimerEvent(this.eventId) != null) {
                LogUtils.Logger.logWarning(EventLogCollector.this.config, "EventCollector", "Failed to log Event[" + this.eventId + "], because it is a timer event, you must stop it first.");
            } else if (this.eventType == null) {
                LogUtils.Logger.logWarning(EventLogCollector.this.config, "EventCollector", "Failed to log Event[" + this.eventId + "], because event type is null.");
            } else if (this.eventType == EventType.DEBUG && (EventLogCollector.this.debugAllowList == null || !EventLogCollector.this.debugAllowList.contains(this.eventId))) {
                LogUtils.Logger.logWarning(EventLogCollector.this.config, "EventCollector", "Failed to log Event[" + this.eventId + "], because this debug event is not allow to collect.");
            } else {
                EventRecord event = new EventRecord();
                event.sessionId = session.sessionId;
                event.eventId = this.eventId;
                // Instant events get the same start and end time and zero duration.
                event.startTime = System.currentTimeMillis();
                event.endTime = event.startTime;
                event.duration = 0.0d;
                event.eventType = this.eventType.toString();
                // Each parameter becomes one param record; null params, including maps that
                // logEvent turned from empty into null, add none.
                if (this.params != null) {
                    for (Map.Entry<String, String> item : this.params.entrySet()) {
                        ParamRecord param = new ParamRecord();
                        param.name = item.getKey();
                        param.value = item.getValue();
                        event.params.add(param);
                    }
                }
                // An insertEvent result of -1 counts as a failed write, and observers are still
                // notified with saved set to false.
                boolean isValid = AnalyticsDatabaseHelper.getInstance().insertEvent(event) != -1;
                if (isValid) {
                    LogUtils.Logger.logInfo(EventLogCollector.this.config, "EventCollector", "Log a new event: EventId=" + this.eventId + ", Params=" + this.params);
                    LogUtils.Logger.logWarning(EventLogCollector.this.config, "Log a new event: EventId=" + this.eventId + ", Params=" + this.params);
                    LogUtils.Logger.logDebug(EventLogCollector.this.config, "Log a new event: EventId=" + this.eventId + ", Params=" + this.params);
                }
                // markReady right before notifyEvent ensures observers see this event, because
                // notifyEvent clears the flag on each delivery.
                EventLogCollector.this.markReady();
                EventLogCollector.this.notifyEvent(this.eventId, this.params, isValid);
            }
        }
    }

    public EventLogCollector(Analytics config) {
        this.config = config;
    }

    /**
     * Linear search by id; a null id matches nothing.
     */
    private EventRecord findTimerEvent(String eventId) {
        if (eventId != null) {
            for (EventRecord event : this.timerEvents) {
                if (event.eventId.equals(eventId)) {
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * Returns false without a session or when the database update fails; the records stay in the
     * list either way, and only the caller clears it.
     */
    private boolean updateTimerEvents(DeviceSnapshot session) {
        if (session == null) {
            return false;
        }
        AnalyticsDatabaseHelper db = AnalyticsDatabaseHelper.getInstance();
        for (EventRecord event : this.timerEvents) {
            // Duration is in seconds. For example, a session endTime of 12500 ms and an event
            // start of 10000 ms gives 2.5.
            event.duration = ((double) (session.endTime - event.startTime)) / 1000.0d;
        }
        if (db.updateEvents(this.timerEvents)) {
            return true;
        }
        return false;
    }

    /**
     * The list is cleared only after a successful database update, so a failed write keeps the
     * timers for the next stop.
     */
    private void stopAllTimerEvents() {
        DeviceSnapshot session = this.sessionRef.get();
        if (session != null && updateTimerEvents(session)) {
            LogUtils.Logger.logInfo(this.config, "EventCollector", "Stop all timer events: " + this.timerEvents);
            LogUtils.Logger.logWarning(this.config, "Stop all timer events: " + this.timerEvents);
            LogUtils.Logger.logDebug(this.config, "Stop all timer events");
            this.timerEvents.clear();
        }
    }

    @Override
    @WorkerThread
    public void onStart(DeviceSnapshot session) {
        this.sessionRef.set(session);
        // The allow list is reloaded from the database's event types for each session.
        this.debugAllowList = AnalyticsDatabaseHelper.getInstance().getEventTypes();
    }

    /**
     * Synchronized only around the copy and the post; validation happens later on the executor. An
     * empty map is passed on as null.
     */
    public synchronized void logEvent(String eventId, EventType type, Map<String, String> customs) {
        // The task works on an unmodifiable copy so later changes by the caller do not leak in
        Map<String, String> immutableCustoms = customs != null && !customs.isEmpty() ? Collections.unmodifiableMap(new HashMap<>(customs)) : null;
        TaskExecutor.getInstance().post(new LogEventTask(type, eventId, immutableCustoms));
    }

    /**
     * Timers are closed while the old session is still set, because stopAllTimerEvents reads
     * sessionRef.
     */
    @Override
    @WorkerThread
    public void onStop() {
        stopAllTimerEvents();
        this.sessionRef.set(null);
    }

    @Override
    @MainThread
    public void onPause() {
        stopAllTimerEvents();
        this.sessionRef.set(null);
    }

    @Override
    @MainThread
    public void onDestroy() {
        stopAllTimerEvents();
        this.sessionRef.set(null);
    }

    @Override
    @MainThread
    public void onReset() {
        stopAllTimerEvents();
        this.sessionRef.set(null);
    }
}
