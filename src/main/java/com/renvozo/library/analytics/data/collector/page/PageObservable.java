/*
 * Keeps a list of page observers and delivers start and stop events to them, guarded by a changed
 * flag. A subclass calls setChanged and then a notify method, which consumes the flag, copies the
 * observer list under the lock and calls each observer from the copy.
 */
package com.renvozo.library.analytics.data.collector.page;

import java.util.ArrayList;
import java.util.List;

public abstract class PageObservable {

    /**
     * Holds each observer once, in the order added.
     */
    List<PageObserver> observers = new ArrayList<>();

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

    public void addObserver(PageObserver pageObserver) {
        synchronized (this) {
            // A null observer throws; one already present by equals is not added again.
            if (pageObserver == null) {
                throw new NullPointerException("observer == null");
            }
            if (!observers.contains(pageObserver)) {
                observers.add(pageObserver);
            }
        }
    }

    public void notifyPageStart(String pageTag) {
        int size;
        PageObserver[] arrayLocal;
        synchronized (this) {
            // Each setChanged allows exactly one notification; without it the notify returns and
            // no observer is called.
            if (!hasChanged()) {
                return;
            }
            clearChanged();
            size = observers.size();
            arrayLocal = new PageObserver[size];
            // Iterating a copy means an observer added during the callbacks is not called in this
            // round.
            observers.toArray(arrayLocal);
        }
        for (PageObserver pageObserver : arrayLocal) {
            pageObserver.onPageStart(pageTag);
        }
    }

    public void notifyPageStop(String pageTag) {
        int size;
        PageObserver[] arrayLocal;
        synchronized (this) {
            if (!hasChanged()) {
                return;
            }
            clearChanged();
            size = observers.size();
            arrayLocal = new PageObserver[size];
            observers.toArray(arrayLocal);
        }
        for (PageObserver pageObserver : arrayLocal) {
            pageObserver.onPageStop(pageTag);
        }
    }

}
