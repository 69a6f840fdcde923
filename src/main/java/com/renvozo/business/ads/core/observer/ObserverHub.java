/*
 * Holds one process-wide list of UpdateListeners and, on fireUpdate, passes the operation string
 * and parameters to each registered listener synchronously on the caller's thread. Adding,
 * removing and firing each lock the single instance, so listeners run one dispatch at a time.
 */
package com.renvozo.business.ads.core.observer;

import com.renvozo.business.ads.common.LogUtils;

import java.io.ObjectStreamException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverHub<Listener extends UpdateListener<Param>, Param> {

    public static ObserverHub getInstance() {
        return SingletonHolder.instance;
    }

    private ObserverHub() {
    }

    /**
     * Resolves to the shared instance.
     *
     * @throws ObjectStreamException
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and exactly once.
     */
    private static final class SingletonHolder {
        private static ObserverHub instance = new ObserverHub();
    }

    private static final String TAG = "Observer";
    private static final boolean DEBUG = LogUtils.enabled;

    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public final void fireUpdate(String operation, Param... params) {
        // Checked without the lock so that firing with no listeners returns at once.
        if (listeners.isEmpty()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "fireUpdate "
                        + "mListeners.isEmpty()");
            }

            return;
        }

        synchronized (this) {
            if (DEBUG) {
                LogUtils.debug(TAG, "fireUpdate "
                        + "mListeners.size() " + listeners.size());
            }

            // Iterates a snapshot of the copy-on-write list, so listeners a callback adds or
            // removes do not change who is called in this round.
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.fireUpdate(operation, params);
                }
            }
        }
    }

    public final void addListener(Listener listener) {
        if (listener != null) {
            synchronized (this) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(Listener listener) {
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }
}
