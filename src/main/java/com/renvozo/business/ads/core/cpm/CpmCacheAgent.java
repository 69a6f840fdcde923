package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.dsp.model.DspRender;

import java.util.Collections;

/**
 * Renders the cached (prefetched) CPM result of one DSP on a position: a CpmAgent round with only
 * that DSP, reading its prefetch cache.
 */
public final class CpmCacheAgent {
    private static final String TAG = "CpmCacheAgent";
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Timeout (seconds) of the cache round: the DSP answers from its cache.
     */
    private static final double CACHE_TIMEOUT = 3.0;

    private final int position;
    private final boolean usePreload;
    private final String dspName;
    private MtbClickCallback clickCallback;
    private ICpmListener listener;
    private CpmAgent agent;
    private boolean destroyed;

    private CpmCacheAgent(int position, boolean usePreload, String dspName, MtbClickCallback clickCallback, ICpmListener listener) {
        this.position = position;
        this.usePreload = usePreload;
        this.dspName = dspName;
        this.clickCallback = clickCallback;
        this.listener = listener;
    }

    /**
     * @param usePreload whether the round reads the prefetch cache
     */
    public static CpmCacheAgent create(int position, boolean usePreload, String dspName, MtbClickCallback clickCallback, ICpmListener listener) {
        return new CpmCacheAgent(position, usePreload, dspName, clickCallback, listener);
    }

    /**
     * Renders the cached result into the render's layout.
     */
    public void render(DspRender dspRender) {
        // After destroy the callbacks are gone, so no new round may start.
        if (destroyed) {
            return;
        }
        // Only one round runs at a time: an earlier one is destroyed before the next starts.
        release();
        agent = CpmAgent.createCpmAgent(position, CACHE_TIMEOUT, Collections.singletonList(dspName), usePreload, dspRender, clickCallback, listener);
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] render() position = " + position + ", dspName = " + dspName + ", agent = " + agent);
        }
        // createCpmAgent returns null when its checks fail, and then nothing loads.
        if (agent != null) {
            agent.loadCpm();
        }
    }

    /**
     * Stops and frees the round in progress, if any; the agent can render again.
     */
    public void release() {
        if (agent != null) {
            agent.destroy();
            agent = null;
        }
    }

    /**
     * Frees everything; later renders do nothing.
     */
    public void destroy() {
        // The round is destroyed before the callbacks are dropped. Later render calls return at
        // once.
        release();
        destroyed = true;
        clickCallback = null;
        listener = null;
    }
}
