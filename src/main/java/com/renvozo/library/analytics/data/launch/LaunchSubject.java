/*
 * Keeps a list of LaunchObserver instances and notifies them when a launch starts and when it
 * stops. The started flag works as a one-shot pending-notification switch: a subclass calls
 * markStarted, then a dispatch method clears the flag and notifies only if it was set. The
 * observer list is copied into an array under the object's lock, and the callbacks run after the
 * lock is released.
 */
package com.renvozo.library.analytics.data.launch;

import com.renvozo.library.analytics.c.LaunchRecord;

import java.util.ArrayList;
import java.util.List;

public abstract class LaunchSubject {
    List<LaunchObserver> observers = new ArrayList<>();
    boolean started = false;

    /**
     * A null observer is rejected with NullPointerException, and an observer already in the list
     * (by equals) is not added twice.
     */
    public void addObserver(LaunchObserver launchObserver) {
        if (launchObserver == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!this.observers.contains(launchObserver)) {
                this.observers.add(launchObserver);
            }
        }
    }

    public boolean isStarted() {
        return this.started;
    }

    protected void markStarted() {
        this.started = true;
    }

    protected void markStopped() {
        this.started = false;
    }

    public void dispatchLaunchStart(LaunchRecord record) {
        LaunchObserver[] launchObserverArr;
        synchronized (this) {
            // Example: after markStarted, the first dispatch notifies observers and clears the
            // flag; a second dispatch without another markStarted notifies no one.
            if (isStarted()) {
                markStopped();
                launchObserverArr = new LaunchObserver[this.observers.size()];
                this.observers.toArray(launchObserverArr);
            } else {
                launchObserverArr = null;
            }
        }
        // Callbacks run on the snapshot outside the lock, so observers are never invoked while it
        // is held, and list changes made during the loop do not affect this pass.
        if (launchObserverArr != null) {
            for (LaunchObserver onLaunchStarted : launchObserverArr) {
                onLaunchStarted.onLaunchStarted(this, record);
            }
        }
    }

    public void dispatchLaunchStop(LaunchRecord record) {
        LaunchObserver[] launchObserverArr;
        synchronized (this) {
            if (isStarted()) {
                markStopped();
                launchObserverArr = new LaunchObserver[this.observers.size()];
                this.observers.toArray(launchObserverArr);
            } else {
                launchObserverArr = null;
            }
        }
        if (launchObserverArr != null) {
            for (LaunchObserver onLaunchStopped : launchObserverArr) {
                onLaunchStopped.onLaunchStopped(this, record);
            }
        }
    }
}
