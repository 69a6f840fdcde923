package com.tencent.common.thread;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared background thread with a Looper, started on first use.
 */
public class BackgroundThread {
    private static HandlerThread sThread;

    /**
     * Synchronized so concurrent first calls start only one thread, which this class never quits.
     */
    public static synchronized Looper getLooper() {
        if (sThread == null) {
            sThread = new HandlerThread("tencent_background");
            sThread.start();
        }
        return sThread.getLooper();
    }
}
