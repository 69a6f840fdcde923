/*
 * Keeps one CPM prefetch agent per ad position in the inherited agents map, and one cache agent
 * per position in its own concurrent map. A prefetch agent that is still running is reused. One
 * that has stopped is destroyed and replaced by a new agent that starts prefetching at once. Cache
 * agents are registered when a DSP cache is hit, read back later by position, and removed by the
 * code that uses them.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the CPM prefetch agents, one per ad position: their results wait in the DSPs' caches
 * until a CpmCacheAgent renders them. It also keeps the cache agents of the positions whose CPM cache was hit (the
 * splash hands them from StartupAdClient to AdActivity).
 */
public final class CpmManager extends AbstractCpmManager {
    private static final String TAG = "CpmManager";
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Keyed by ad position and shared across threads; at most one cache agent per position.
     */
    private final ConcurrentHashMap<Integer, CpmCacheAgent> cacheAgents = new ConcurrentHashMap<>();

    private CpmManager() {
    }

    public static CpmManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Creates the prefetch agent of the position and starts it; a running one is kept.
     *
     * @return the agent, or null when the arguments fail CpmAgent's checks
     */
    public CpmAgent createPrefetchAgent(int position, double timeout, List<String> dspNames, ICpmListener listener) {
        CpmAgent running = agents.get(position);
        // A second request for a running position returns the same agent, so the prefetch is not
        // started twice.
        if (running != null && running.isRunning()) {
            return running;
        }
        // A finished agent is destroyed and removed before a new one is made, so it does not stay
        // in the map when the new agent fails CpmAgent's checks.
        if (running != null) {
            running.destroy();
            agents.remove(position);
        }
        CpmAgent cpmAgent = CpmAgent.createPrefetchAgent(position, timeout, dspNames, listener);
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] createPrefetchAgent() for " + position + ", agent = " + cpmAgent);
        }
        if (cpmAgent != null) {
            // Only an agent that passed the checks is stored and started.
            agents.put(position, cpmAgent);
            cpmAgent.prefetchCpm();
        }
        return cpmAgent;
    }

    /**
     * Registers a cache agent for the position's cached DSP, replacing (and destroying) an earlier
     * one.
     */
    public void addCache(int position, String dspName, MtbClickCallback clickCallback, ICpmListener listener) {
        // put swaps the entry in one step and returns the agent it replaced, which is destroyed
        // only after the new agent is in place.
        CpmCacheAgent old = cacheAgents.put(position, CpmCacheAgent.create(position, true, dspName, clickCallback, listener));
        if (old != null) {
            old.destroy();
        }
    }

    public CpmCacheAgent getCpmCacheAgent(int position) {
        return cacheAgents.get(position);
    }

    public void removeCacheAgent(int position) {
        // The entry is dropped without calling destroy on the agent.
        cacheAgents.remove(position);
    }

    /**
     * The holder class is loaded on first use of getInstance, so the instance is created lazily
     * and once.
     */
    private static class SingletonHolder {
        private static final CpmManager INSTANCE = new CpmManager();
    }
}
