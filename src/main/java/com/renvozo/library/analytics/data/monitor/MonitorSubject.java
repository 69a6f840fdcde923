/*
 * Holds MonitorObserver registrations and forwards network and custom monitor events to them. The
 * started flag is a one-shot switch: the subclass sets it with markStarted, and the next dispatch
 * clears it and notifies, while a dispatch without it notifies nobody. The observer list is copied
 * under the object's lock, and the callbacks run after the lock is released.
 */
package com.renvozo.library.analytics.data.monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MonitorSubject {
    List<MonitorObserver> observers = new ArrayList<>();
    boolean started = false;

    /**
     * Throws NullPointerException for null; an observer already present by equals is ignored.
     */
    public void addObserver(MonitorObserver monitorObserver) {
        if (monitorObserver == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!this.observers.contains(monitorObserver)) {
                this.observers.add(monitorObserver);
            }
        }
    }

    protected void markStopped() {
        this.started = false;
    }

    public void dispatchNetworkEvent(int httpCode, String respCode, double elapseTime, int isConnect, int errorCode, boolean inserted) {
        MonitorObserver[] monitorObserverArr;
        synchronized (this) {
            if (isStarted()) {
                markStopped();
                monitorObserverArr = new MonitorObserver[this.observers.size()];
                this.observers.toArray(monitorObserverArr);
            } else {
                monitorObserverArr = null;
            }
        }
        // Iterating a snapshot outside the lock keeps callbacks from running while the lock is
        // held and from seeing list changes made in the meantime.
        if (monitorObserverArr != null) {
            for (MonitorObserver onNetworkEvent : monitorObserverArr) {
                onNetworkEvent.onNetworkEvent(this, httpCode, respCode, elapseTime, isConnect, errorCode, inserted);
            }
        }
    }

    public boolean isStarted() {
        return this.started;
    }

    protected void markStarted() {
        this.started = true;
    }

    public void dispatchCustomEvent(String eventId, Map<String, String> params, boolean inserted) {
        MonitorObserver[] monitorObserverArr;
        synchronized (this) {
            if (isStarted()) {
                markStopped();
                monitorObserverArr = new MonitorObserver[this.observers.size()];
                this.observers.toArray(monitorObserverArr);
            } else {
                monitorObserverArr = null;
            }
        }
        if (monitorObserverArr != null) {
            for (MonitorObserver onEvent : monitorObserverArr) {
                onEvent.onEvent(this, eventId, params, inserted);
            }
        }
    }
}
