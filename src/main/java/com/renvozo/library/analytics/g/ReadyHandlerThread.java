/*
 * Runs as a background-priority HandlerThread that starts itself and tells registered listeners
 * once its Looper is prepared. One lock guards the started flag and the listener list.
 * onLooperPrepared runs on the new thread; it sets the flag, wakes threads blocked in getLooper
 * and hands the collected listeners out once. Listeners added after that point are called at once
 * on the adding thread.
 */
package com.renvozo.library.analytics.g;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class ReadyHandlerThread extends HandlerThread {
    private final Object lock = new Object();
    private List<OnReadyListener> listeners;
    private boolean started = false;

    public ReadyHandlerThread(String name) {
        // The thread starts itself, so callers never call start().
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
        start();
    }

    public void addReadyListener(OnReadyListener onReadyListener) {
        synchronized (this.lock) {
            if (this.started) {
                // Called while holding the lock, on the caller's thread rather than the looper
                // thread.
                onReadyListener.onReady(this);
            } else {
                List<OnReadyListener> emptyList = this.listeners != null ? this.listeners : new ArrayList<OnReadyListener>();
                // The contains check keeps one listener from being notified twice.
                if (!emptyList.contains(onReadyListener)) {
                    emptyList.add(onReadyListener);
                }
                this.listeners = emptyList;
            }
        }
    }

    public Looper getLooper() {
        if (!this.started) {
            synchronized (this.lock) {
                if (!this.started) {
                    try {
                        // Blocks until onLooperPrepared calls notifyAll; an interrupt is only
                        // logged and falls through to super.getLooper().
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return super.getLooper();
    }

    protected void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (this.lock) {
            this.started = true;
            this.lock.notifyAll();
            if (this.listeners != null) {
                List<OnReadyListener> list = this.listeners;
                this.listeners = null;
                for (OnReadyListener onReady : list) {
                    onReady.onReady(this);
                }
            }
        }
    }

    public interface OnReadyListener {
        void onReady(HandlerThread handlerThread);
    }
}
