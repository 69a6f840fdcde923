/*
 * Keeps one CpmAgent per ad position in a concurrent map and forwards state queries and
 * cancellation to the agent stored for that position. Subclasses fill the map. A lookup for a
 * position with no agent returns false or does nothing, rather than failing.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.common.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstract CPM Manager
 */
class AbstractCpmManager {
    private static final String TAG = "AbsCpmManager";
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Keyed by ad position ID, so each position holds at most one agent and a later put replaces
     * the earlier one. The int position is autoboxed to Integer.
     */
    protected ConcurrentHashMap<Integer, CpmAgent> agents = new ConcurrentHashMap<>();

    /**
     * 清除所有{@link CpmAgent}实例
     */
    public void clearAgents() {
        agents.clear();
    }

    /**
     * 移除针对{@code position}的一次广告请求的{@link CpmAgent}实例
     *
     * @param position 广告位ID
     */
    public void removeAgent(int position) {
        // Drops the map entry only. The agent is neither cancelled nor destroyed here, so call
        // cancel first if its request must stop.
        agents.remove(position);
    }

    /**
     * 根据广告位查找对应的{@link CpmAgent}实例，判断是否属于RUNNING状态
     *
     * @param position 广告位ID
     */
    public boolean isRunning(int position) {
        // A false result covers two cases: no agent exists for the position, or the agent is not
        // in the running state.
        CpmAgent value = agents.get(position);
        boolean isRunning = false;
        if (value != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] isRunning() for position = " + position);
            }
            isRunning = value.isRunning();
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] isRunning() NO CpmAgent for position = " + position);
            }
        }
        return isRunning;
    }

    /**
     * 根据广告位查找对应的{@link CpmAgent}实例，判断是否属于SUCCESS状态
     *
     * @param position 广告位ID
     */
    public boolean isSuccess(int position) {
        // As with isRunning, a missing agent and an agent that has not succeeded both give false.
        CpmAgent value = agents.get(position);
        boolean isSuccess = false;
        if (value != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] isSuccess() for position = " + position);
            }
            isSuccess = value.isSuccess();
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] isSuccess() NO CpmAgent for position = " + position);
            }
        }
        return isSuccess;
    }

    /**
     * 根据广告位取消对应的{@link CpmAgent}实例的网络请求
     *
     * @param position 广告位ID
     */
    public void cancel(int position) {
        CpmAgent value = agents.get(position);
        if (value != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] cancel() for position = " + position);
            }
            // CpmAgent.cancel acts only while the agent is running, and the map entry stays in
            // place afterwards.
            value.cancel();
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] cancel() NO CpmAgent for position = " + position);
            }
        }
    }

}
