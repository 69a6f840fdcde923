/*
 * Process-wide open/closed switch that notifies java.util.Observable observers only when the state
 * really changes. It starts OPEN, and open or close does nothing when already in that state, so
 * observers never get a repeated notification.
 */
package com.renvozo.mobile.browser.lib.base.bridge;

import java.util.Observable;

public class AppSettings extends Observable {

    public enum State {
        OPEN, CLOSE
    }

    private State state;

    private AppSettings() {
        state = State.OPEN;
    }

    private static final class Holder {
        private static final AppSettings INSTANCE = new AppSettings();
    }

    public static AppSettings getInstance() {
        return Holder.INSTANCE;
    }

    public void open() {
        if (state != State.OPEN) {
            state = State.OPEN;
            // setChanged is needed before notifyObservers, otherwise Observable skips the
            // notification.
            setChanged();
            notifyObservers();
        }
    }

    public void close() {
        if (state != State.CLOSE) {
            state = State.CLOSE;
            setChanged();
            notifyObservers();
        }
    }

    public boolean isOpen() {
        return state == State.OPEN;
    }

    public boolean isClosed() {
        return state == State.CLOSE;
    }
}
