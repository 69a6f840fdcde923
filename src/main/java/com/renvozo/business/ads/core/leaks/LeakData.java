package com.renvozo.business.ads.core.leaks;

/**
 * One point of the SDK's debug timing trace: when it happened, for which ad position, a key and
 * a readable description.
 */
public class LeakData {
    /**
     * Milliseconds on the same clock as LeakManager.startTime. DebugFileUpload prints their
     * difference.
     */
    public final long time;
    public final int positionId;
    public final String key;
    public final String desc;

    public LeakData(long time, int positionId, String key, String desc) {
        this.time = time;
        this.positionId = positionId;
        this.key = key;
        this.desc = desc;
    }
}
