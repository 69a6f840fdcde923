package com.renvozo.library.analytics.c;

/**
 * One session row of t_session, with the device state taken when it was started or updated.
 */
public class DeviceSnapshot {
    public String sessionId;
    public long startTime;
    public long endTime;
    /** 0 while the session is open, 1 once it is closed. */
    public int state;
    public String appVersion;
    public String network;
    public String abCodes;
    public int permissionState;

    @Override
    public String toString() {
        return "Session{sessionId='" + sessionId + "', startTime=" + startTime + ", endTime=" + endTime
                + ", state=" + state + ", network='" + network + "', abCodes='" + abCodes + "'}";
    }
}
