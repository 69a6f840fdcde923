package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the cache agents of the positions whose CPM cache was hit (the splash hands them from
 * StartupAdClient to AdActivity).
 */
public final class CpmManager2 {
    /**
     * A concurrent map, since positions are added by the splash and read by the activity.
     */
    private final ConcurrentHashMap<Integer, CpmCacheAgent> cacheAgents = new ConcurrentHashMap<>();

    private CpmManager2() {
    }

    public static CpmManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Registers a cache agent for the position's cached DSP, replacing (and destroying) an earlier
     * one.
     */
    public void addCache(int position, String dspName, MtbClickCallback clickCallback, ICpmListener listener) {
        // put returns the replaced agent, which is destroyed only after the new one is in place.
        CpmCacheAgent old = cacheAgents.put(position, CpmCacheAgent.create(position, true, dspName, clickCallback, listener));
        if (old != null) {
            old.destroy();
        }
    }

    public CpmCacheAgent getCpmCacheAgent(int position) {
        return cacheAgents.get(position);
    }

    /**
     * This only unmaps the agent. The caller must destroy it.
     */
    public void removeCacheAgent(int position) {
        cacheAgents.remove(position);
    }

    private static class SingletonHolder {
        private static final CpmManager2 INSTANCE = new CpmManager2();
    }
}
