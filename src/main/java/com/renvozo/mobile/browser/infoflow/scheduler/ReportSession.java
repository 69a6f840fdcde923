/*
 * Keeps one process-wide session id and a counter that numbers report events within that session.
 */
package com.renvozo.mobile.browser.infoflow.scheduler;

public class ReportSession {

    private static final ReportSession sharedInstance = new ReportSession();

    public static ReportSession getInstance() {
        return sharedInstance;
    }

    /**
     * Seconds since the epoch when the class first loads, fixed for the life of the process.
     */
    private final String sessionId = String.valueOf(System.currentTimeMillis() / 1000);
    private int sequence = 0;

    public String getSessionId() {
        return sessionId;
    }

    public int nextSequence() {
        // Pre-increment, so the first call returns 1, then 2 and so on.
        return ++sequence;
    }
}
