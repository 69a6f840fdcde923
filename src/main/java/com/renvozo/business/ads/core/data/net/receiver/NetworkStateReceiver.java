/*
 * Responds to network-change broadcasts by cancelling or resuming pending ad data requests, and by
 * starting preload when the settings allow it. The first broadcast seen by an instance, and any
 * broadcast while the network is unavailable, cancel pending requests. Later broadcasts with a
 * working network first check that network use is allowed, then refresh settings through the
 * watchdog. Then, depending on the network type and its preload flag, they either fire an observer
 * action or run the pending requests. mHasReceived carries state from one broadcast to the next.
 */
package com.renvozo.business.ads.core.data.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.observer.ObserverHub;
import com.renvozo.business.ads.core.util.NetworkUtils;

/**
 * 此BroadcastReceiver用于监听网络是否可用，用于检测网络切换
 */
public final class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Stays false until the first onReceive completes, so the first broadcast after construction
     * always takes the cancel branch, even when the network is up.
     */
    private boolean mHasReceived = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG)
            LogUtils.debug(TAG, "[PreloadTest] onReceive network state change broadcast");
        // Cancelling happens on first receipt or on loss of network; resuming needs both a prior
        // broadcast and an available network.
        if (!mHasReceived || !NetworkUtils.isNetworkAvailable()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[PreloadTest] onReceive disconnected");
            }
            AdDataManager2.DataRequestHelper.cancelPendingRequests();
        } else { //检测到数据网络或者wifi网络切换
            if (!GlobalAdConfig.isAllowUseNetwork()) { //网络处于非允许状态
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PreloadTest] onReceive network state change broadcast isAllowUseNetwork is false");
                }
                // Returning here skips the final assignment, which has no effect because this
                // branch is reached only when mHasReceived is already true.
                return;
            }

            if (DEBUG) {
                LogUtils.debug(TAG, "[PreloadTest] Network is enable");
            }

            //刷新配置信息
            AdDataManager2.SettingsManager.getSettingsWatchDog().watchNetwork();

            // Only "WIFI" and "4G" get their own preload check; any other returned type falls to
            // the default branch and just runs pending requests.
            String networkType = NetworkUtils.getNetworkType(context, "4G");
            switch (networkType) {
                case "WIFI":
                    if (AdDataManager2.SettingsManager.isPreloadWifi()) { //支持预加载
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PreloadTest] onReceive wifi and wifi support preload");
                        }
                        // When preload is supported, pending requests are not run directly here;
                        // only the observer action is fired.
                        ObserverHub.getInstance().fireUpdate("mtb.observer.network_state_wifi_receive_action");
                    } else {
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PreloadTest] onReceive wifi and wifi doesn't support preload");
                        }
                        AdDataManager2.DataRequestHelper.runPendingRequests();
                    }
                    break;
                case "4G":
                    if (AdDataManager2.SettingsManager.isPreload4G()) { //支持预加载
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PreloadTest] onReceive 4G and 4G support preload");
                        }
                        // The 4G branch fires the same observer action name as the Wi-Fi branch.
                        ObserverHub.getInstance().fireUpdate("mtb.observer.network_state_wifi_receive_action");
                    } else {
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[PreloadTest] onReceive 4G and 4G doesn't support preload");
                        }
                        AdDataManager2.DataRequestHelper.runPendingRequests();
                    }
                    break;
                default:
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[PreloadTest] onReceive other");
                    }
                    AdDataManager2.DataRequestHelper.runPendingRequests();
                    break;
            }
        }
        // Reached after the cancel branch and after any of the three switch cases, but not after
        // the early return above.
        mHasReceived = true;
    }
}
