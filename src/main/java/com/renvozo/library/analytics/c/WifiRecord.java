/*
 * Plain mutable holder for one Wi-Fi observation, tied to a session by sessionId, with a timestamp
 * and a row id.
 */
package com.renvozo.library.analytics.c;

public class WifiRecord {
    public String bssid;
    public long id;
    public String name;
    public String sessionId;
    public long time;

    @Override
    public String toString() {
        return "WifiEntity{_id=" + this.id + ", sessionId='" + this.sessionId + '\'' + ", name='" + this.name + '\'' + ", time=" + this.time + '}';
    }
}
