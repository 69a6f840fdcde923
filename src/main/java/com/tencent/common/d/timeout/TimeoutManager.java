/*
 * Holds two process-wide request timeouts in one eagerly created instance. The adaptive one feeds
 * samples into a geometric smoother that is reset after more than ten idle minutes. Reads clamp
 * that estimate between a network baseline and the baseline plus 15 s, and report which case
 * applied. The step one moves by 2.5 s between 20 s and 40 s. The two share no state and use
 * separate locks.
 */
package com.tencent.common.d.timeout;

import android.os.SystemClock;

import com.tencent.common.wup.StoreHolder;
import com.tencent.common.wup.storage.KeyValueStore;
import com.tencent.common.http.Apn;

public class TimeoutManager {
    static final int BASELINE_TIMEOUT_INCREMENT_MS = 15000;
    static final int BASELINE_TIMEOUT_WWAN_MS = 30000;
    static final int DURATION_MAX_IDLE_TIME_MS = 600000;
    private static TimeoutManager instance = new TimeoutManager();
    /**
     * Step timeout; increaseTimeout and decreaseTimeout keep it within 20000 to 40000 ms.
     */
    private int timeoutMs = 20000;
    private Object timeoutLock = new Object();
    private ExponentialSmoother estimator = null;
    private Object estimatorLock = new Object();
    /**
     * Stays -1 until the first sample, so no idle reset happens before then. Only addSample moves
     * it, so reads alone never keep an estimate alive.
     */
    private long lastSampleTime = -1;

    public static TimeoutManager getInstance() {
        return instance;
    }

    private TimeoutManager() {
        this.estimator = new ExponentialSmoother(0.2d);
    }

    public void addSample(double sample) {
        synchronized (this.estimatorLock) {
            updateTimestamp(true);
            this.estimator.addSample(sample);
        }
    }

    // Forgets the estimate after a long idle period.
    private void updateTimestamp(boolean bUpdate) {
        if (this.lastSampleTime > 0 && SystemClock.elapsedRealtime() - this.lastSampleTime > ((long) DURATION_MAX_IDLE_TIME_MS)) {
            this.estimator.reset();
        }
        if (bUpdate) {
            this.lastSampleTime = SystemClock.elapsedRealtime();
        }
    }

    public int getNetworkTimeout() {
        if (Apn.isWifiMode(false)) {
            return 20000;
        }
        return BASELINE_TIMEOUT_WWAN_MS;
    }

    // The estimate is kept between the network baseline and the baseline plus the increment.
    public int getAdaptiveTimeout() {
        int timeout;
        int statArg = 0;
        updateTimestamp(false);
        synchronized (this.estimatorLock) {
            // The cast truncates, and the -1 of an empty or reset estimate falls into the no-data
            // case below.
            timeout = (int) this.estimator.getValue();
        }
        int baseline = getNetworkTimeout();
        // Example on Wi-Fi, where the range is 20000 to 35000: no data gives 35000 (report 0),
        // 50000 gives 35000 (1), 12000 gives 20000 (2), and 27000 is kept (3).
        if (timeout <= 0) {
            timeout = baseline + BASELINE_TIMEOUT_INCREMENT_MS;
        } else if (timeout >= (BASELINE_TIMEOUT_INCREMENT_MS + baseline)) {
            timeout = baseline + BASELINE_TIMEOUT_INCREMENT_MS;
            statArg = 1;
        } else if (timeout < baseline) {
            timeout = baseline;
            statArg = 2;
        } else {
            statArg = 3;
        }
        KeyValueStore store = StoreHolder.getStore();
        if (store != null) {
            store.report("BONW100_" + statArg);
        }
        return timeout;
    }

    public void resetEstimator() {
        synchronized (this.estimatorLock) {
            this.estimator.reset();
        }
    }

    public int getTimeout() {
        return this.timeoutMs;
    }

    public void increaseTimeout() {
        synchronized (this.timeoutLock) {
            // Example: 37500 steps to 40000 and stays there on further calls.
            if (this.timeoutMs + 2500 >= 40000) {
                this.timeoutMs = 40000;
            } else {
                this.timeoutMs += 2500;
            }
        }
    }

    public void decreaseTimeout() {
        synchronized (this.timeoutLock) {
            if (this.timeoutMs - 2500 <= 20000) {
                this.timeoutMs = 20000;
            } else {
                this.timeoutMs -= 2500;
            }
        }
    }
}
