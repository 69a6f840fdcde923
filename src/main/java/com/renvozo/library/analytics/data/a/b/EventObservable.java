/*
 * Keeps event observers and delivers a notification only when the ready flag is set, consuming the
 * flag on each delivery. Subclasses call markReady before notifyEvent; without it, the call is
 * silently dropped.
 */
package com.renvozo.library.analytics.data.a.b;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class EventObservable {
    boolean ready = false;
    List<EventObserver> observers = new ArrayList<>();

    protected void markNotReady() {
        this.ready = false;
    }

    /**
     * Duplicates are ignored, and a null observer throws NullPointerException.
     */
    public void addObserver(EventObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!this.observers.contains(observer)) {
                this.observers.add(observer);
            }
        }
    }

    // Notifies observers only once per markReady(); the list is copied so the callbacks run outside the lock
    public void notifyEvent(String eventId, Map<String, String> customs, boolean isValid) {
        EventObserver[] localObservers;
        synchronized (this) {
            // Checking and clearing the flag in one locked block means two concurrent
            // notifications after a single markReady deliver only once.
            if (isReady()) {
                markNotReady();
                localObservers = new EventObserver[this.observers.size()];
                this.observers.toArray(localObservers);
            } else {
                localObservers = null;
            }
        }
        if (localObservers != null) {
            for (EventObserver observer : localObservers) {
                observer.onEvent(this, eventId, customs, isValid);
            }
        }
    }

    public boolean isReady() {
        return this.ready;
    }

    protected void markReady() {
        this.ready = true;
    }
}
