/*
 * Base for DSP adapters that run inside a CPM schedule. The prefetch and request hooks inherited
 * from AbsDsp are left empty. It tracks its own state: execute marks it running, and timeout or
 * cancel move it out of running. Subclasses report results through onDspSuccess or onDspFailure,
 * which reach mCpmCallback only while running, so results arriving after a timeout, cancel or
 * earlier result are dropped. Nothing here assigns mConfigInfo, mConfig or mCpmCallback, and while
 * config is missing, execute, onTimeout, clear and cancel return early. The state numbers differ
 * from CpmAgent's: here 3 means failed and 4 means succeeded.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.DspLoadCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.AbsDsp;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.dsp.model.MtbDspNode;

/**
 * Cpm Dsp
 *
 */
public abstract class CpmDsp extends AbsDsp implements IExecutable, IRenderable {
    private static final String TAG = "CpmDsp";
    private static final boolean DEBUG = LogUtils.enabled;
    protected ConfigInfo mConfigInfo;
    protected ConfigInfo.Config mConfig;
    protected ICpmCallback mCpmCallback;

    // 0 init, 1 running, 2 cancelled, 3 failed, 4 succeeded, 5 timed out
    private volatile int state = 0;

    /**
     * 该DSP不支持提前缓存
     */
    @Override
    public void preloadMainAds(int position, int adCount, String dspName) {
    }

    /**
     * 该DSP不支持提前缓存
     */
    @Override
    public void preload(int dspPrefetchType, MtbDspNode dspNode) {
    }

    /**
     * 该DSP不支持提前缓存
     */
    @Override
    public void buildRequest(int position, String pageId, MtbDspNode dspNode) {
    }

    @Override
    public AbsRequest getRequest() {
        // No AbsRequest is built for CPM DSPs, so callers get null.
        return null;
    }

    @Override
    public boolean isCacheOwnLoaded() {
        // Always reports its cache as loaded.
        return true;
    }

    public boolean isTimeout() {
        return state == 5;
    }

    public boolean isCancel() {
        return state == 2;
    }

    public boolean isRunning() {
        return state == 1;
    }

    @Override
    public void loadNext(int position, String dspName, DspLoadCallback dspNextLoadCallback) {
    }

    @Override
    public void renderNativePage(DspRender dspRender, AdLoadCallback listener) {
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    @Override
    public void execute() {
        // Only marks the DSP running; nothing is loaded in this method.
        if (mConfig == null || mConfigInfo == null) {
            return;
        }
        setState(1);
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] execute() for position = " + mConfigInfo.getPosition() + ", isPreload = " + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
        }
    }

    @Override
    public void onTimeout() {
        if (mConfig == null || mConfigInfo == null) {
            return;
        }
        // After state 5, isRunning is false, so later onDspSuccess or onDspFailure calls are
        // ignored.
        setState(5);
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] onTimeout() for position = " + mConfigInfo.getPosition() + ", isPreload = " + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
        }
    }

    @Override
    public void clear() {
        // Only logs; state and fields are unchanged.
        if (mConfig == null || mConfigInfo == null) {
            return;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] clear() for position = " + mConfigInfo.getPosition() + ", isPreload = " + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
        }
    }

    @Override
    public void cancel() {
        if (mConfig == null || mConfigInfo == null) {
            return;
        }
        // State 2 likewise stops later results from reaching mCpmCallback.
        setState(2);
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] cancel() for position = " + mConfigInfo.getPosition() + ", isPreload = " + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
        }
    }

    private void setState(int state) {
        this.state = state;
    }

    public ConfigInfo.Config getConfig() {
        return mConfig;
    }

    public void onDspSuccess() {
        // The first result wins: moving to state 4 makes a later onDspFailure fail the isRunning
        // check.
        if (isRunning() && mCpmCallback != null && mConfig != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] onDspSuccess() for position = " + mConfigInfo.getPosition() + ", isPreload = " + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
            setState(4);
            mCpmCallback.onSuccess(mConfig);
        }
    }

    public void onDspFailure(int adNetworkFailReason) {
        // Moves to state 3 before the callback. The reason code is passed to
        // mCpmCallback.onFailure as received.
        if (isRunning() && mCpmCallback != null && mConfig != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] onDspFailure() for position = " + mConfigInfo.getPosition() + ", isPreload = " + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
            setState(3);
            mCpmCallback.onFailure(mConfig, adNetworkFailReason);
        }
    }

}
