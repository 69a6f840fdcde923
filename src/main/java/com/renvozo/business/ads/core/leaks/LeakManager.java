package com.renvozo.business.ads.core.leaks;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Debug timing trace of the SDK: init, load, cache and render steps append a LeakData to leakList.
 */
public final class LeakManager {
    /**
     * Synchronized list: callers must hold its lock while iterating, as DebugFileUpload does.
     */
    public static final List<LeakData> leakList = Collections.synchronizedList(new LinkedList<LeakData>());
    public static long startTime;
    public static String platformId;

    private LeakManager() {
    }

    /**
     * Starts a new trace: earlier points are dropped.
     */
    public static void start2(long time, String platformId) {
        // startTime and platformId are plain statics and are not guarded by the list's lock.
        leakList.clear();
        startTime = time;
        LeakManager.platformId = platformId;
    }
}
