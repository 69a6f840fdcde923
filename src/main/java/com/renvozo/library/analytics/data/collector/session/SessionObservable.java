/*
 * Keeps a list of session observers and sends them session events, guarded by a changed flag that
 * each notify method consumes. notifySession maps to onStart with the session, and notifyStop,
 * notifyPause, notifyReset and notifyDestroy map to the callbacks of the same name. Each notify
 * copies the list under the lock and calls the observers outside it, on whatever thread called
 * notify; SessionCollector calls them outside any lock, so observers such as PageCollector take
 * their own.
 */
package com.renvozo.library.analytics.data.collector.session;

import com.renvozo.library.analytics.c.DeviceSnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 可被观察对象，负责维护和通报观察者列表.
 */
public abstract class SessionObservable {

    /**
     * Holds each observer once, in the order added.
     */
    List<SessionObserver> observers = new ArrayList<>();

    boolean changed = false;

    protected void clearChanged() {
        changed = false;
    }

    public boolean hasChanged() {
        return changed;
    }

    protected void setChanged() {
        changed = true;
    }

    public void addObserver(SessionObserver sessionObserver) {
        synchronized (this) {
            // A null observer throws; one already present by equals is not added again.
            if (sessionObserver == null) {
                throw new NullPointerException("observer == null");
            }
            if (!observers.contains(sessionObserver)) {
                observers.add(sessionObserver);
            }
        }
    }

    public void notifySession(DeviceSnapshot session) {
        int size;
        Object[] arrayLocal;
        synchronized (this) {
            // Without a setChanged since the last notify, no observer is called; each setChanged
            // allows exactly one notification of any kind.
            if (!hasChanged()) {
                return;
            }
            clearChanged();
            size = observers.size();
            // The array is created as SessionObserver[], so the cast in the loop below always
            // succeeds.
            arrayLocal = new SessionObserver[size];
            observers.toArray(arrayLocal);
        }
        // Observers run outside this lock and from the copy, so an observer added during the
        // callbacks is not called in this round.
        for (Object aArrayLocal : arrayLocal) {
            ((SessionObserver) aArrayLocal).onStart(session);
        }
    }

    public void notifyStop() {
        int size;
        Object[] arrayLocal;
        synchronized (this) {
            if (!hasChanged()) {
                return;
            }
            clearChanged();
            size = observers.size();
            arrayLocal = new SessionObserver[size];
            observers.toArray(arrayLocal);
        }
        // Same pattern as notifySession, with no session argument.
        for (Object aArrayLocal : arrayLocal) {
            ((SessionObserver) aArrayLocal).onStop();
        }
    }

    public void notifyPause() {
        int size;
        Object[] arrayLocal;
        synchronized (this) {
            if (!hasChanged()) {
                return;
            }
            clearChanged();
            size = observers.size();
            arrayLocal = new SessionObserver[size];
            observers.toArray(arrayLocal);
        }
        for (Object aArrayLocal : arrayLocal) {
            ((SessionObserver) aArrayLocal).onPause();
        }
    }

    public void notifyReset() {
        int size;
        Object[] arrayLocal;
        synchronized (this) {
            if (!hasChanged()) {
                return;
            }
            clearChanged();
            size = observers.size();
            arrayLocal = new SessionObserver[size];
            observers.toArray(arrayLocal);
        }
        for (Object aArrayLocal : arrayLocal) {
            ((SessionObserver) aArrayLocal).onReset();
        }
    }

    public void notifyDestroy() {
        int size;
        Object[] arrayLocal;
        synchronized (this) {
            if (!hasChanged()) {
                return;
            }
            clearChanged();
            size = observers.size();
            arrayLocal = new SessionObserver[size];
            observers.toArray(arrayLocal);
        }
        for (Object aArrayLocal : arrayLocal) {
            ((SessionObserver) aArrayLocal).onDestroy();
        }

    }
}
