package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.cpm.callback.ICpmListener;

import java.util.List;

/**
 * Starts the CPM waterfall that the ad server asked for (load2, third-party CPM) on a position;
 * the agent waits in CpmAgentManager for the page that displays it.
 */
public final class CpmRenderer {
    private final double timeout;
    private final List<String> priority;

    private CpmRenderer(double timeout, List<String> priority) {
        this.timeout = timeout;
        this.priority = priority;
    }

    /**
     * @return the renderer, or null when the timeout or DSP list fail CpmAgent's checks
     */
    public static CpmRenderer create(int position, double timeout, List<String> priority) {
        // The checks run once, here. position is unused, and render takes it again.
        return CpmAgent.validate(timeout, priority) ? new CpmRenderer(timeout, priority) : null;
    }

    public void render(int position, ICpmListener listener) {
        // The agent is kept by CpmAgentManager, not by this renderer.
        CpmAgentManager.getInstance().startLoad(position, timeout, priority, null, listener);
    }
}
