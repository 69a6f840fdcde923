package com.renvozo.library.analytics.c;

/**
 * One launch row of t_launch: the time the app was in the foreground and the source that opened it.
 */
public class LaunchRecord {
    public String sessionId;
    public long startTime;
    public long endTime;
    /** Seconds. */
    public double duration;
    /**
     * May be null; SessionData writes a null source as an empty string.
     */
    public String source;

    @Override
    public String toString() {
        return "Launch{sessionId='" + sessionId + "', startTime=" + startTime + ", duration=" + duration
                + ", source='" + source + "'}";
    }
}
