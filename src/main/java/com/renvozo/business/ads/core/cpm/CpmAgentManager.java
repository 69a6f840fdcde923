/*
 * A process-wide singleton that runs CPM requests per ad position on top of the shared agent map.
 * startLoad keeps an agent that is still running; otherwise it destroys the old agent, creates a
 * non-preload agent without a renderer, stores it and starts loading it. getAgent hands out an
 * agent only after its request has succeeded.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;

import java.util.List;

/**
 * 基于{@link AbstractCpmManager}的{@link CpmAgent}管理类
 */
public final class CpmAgentManager extends AbstractCpmManager {
    private static final String TAG = "CpmAgentManager";
    private static final boolean DEBUG = LogUtils.enabled;

    private CpmAgentManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that single creation thread-safe.
     */
    public static CpmAgentManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 开始加载网络请求
     *
     * @param position      广告位ID
     * @param timeout       超时时间
     * @param dspNames      dsp名称列表
     * @param clickCallback 点击回调
     * @param listener      网络请求回调
     */
    public void startLoad(int position, double timeout, List<String> dspNames, MtbClickCallback clickCallback, ICpmListener listener) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] startLoad() for " + position);
        }
        // A running agent keeps its request. The new timeout, DSP names and listener are then
        // ignored, and that listener is not notified.
        CpmAgent cpmAgent = agents.get(position);
        if (cpmAgent != null && cpmAgent.isRunning()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] startLoad() for " + position + " isRunning() or isSuccess()");
            }
        } else {
            if (cpmAgent != null) {
                // Any agent that is not running, including one that succeeded, is destroyed and
                // replaced.
                cpmAgent.destroy();
            }
            // If creation fails, the listener has already received the failure callbacks. The
            // destroyed agent stays in the map, in state 5, so it reports neither running nor
            // success.
            cpmAgent = CpmAgent.createCpmAgent(position, timeout, dspNames, false, null, clickCallback, listener);
            if (cpmAgent != null) {
                agents.put(position, cpmAgent);
                cpmAgent.loadCpm();
            }
        }
    }

    /**
     * 获取CpmAgent实例，Agent网络请求未成功时返回null
     *
     * @param position 广告位ID
     * @return 请求成功的Agent，否则为null
     */
    public CpmAgent getAgent(int position) {
        // Only state 3 counts. Running, failed, cancelled and stopped agents, and missing entries,
        // all give null.
        CpmAgent cpmAgent = agents.get(position);
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] getCpmAgent() for " + position);
        }
        if (cpmAgent != null && cpmAgent.isSuccess()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] getCpmAgent() for " + position + ", cpmAgent is SUCCESS");
            }
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] getCpmAgent() for " + position + ", cpmAgent is RUNNING or FAILURE or doesn't exist");
            }
            cpmAgent = null;
        }
        return cpmAgent;
    }

    private static class SingletonHolder {
        private static CpmAgentManager INSTANCE = new CpmAgentManager();
    }

}
