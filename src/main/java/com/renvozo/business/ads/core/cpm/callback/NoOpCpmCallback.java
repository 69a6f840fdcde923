/*
 * Do-nothing ICpmCallback: it never intercepts and ignores both success and failure, for callers
 * that need a callback but want no reaction.
 */
package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;

/**
 * 单层dsp加载回调监听，不执行任何动作
 *
 */
public class NoOpCpmCallback implements ICpmCallback {
    /**
     * 用于外部拦截
     *
     * @param config
     * @return true，拦截；false，不拦截，继续执行
     */
    @Override
    public boolean onIntercept(ConfigInfo.Config config) {
        // Always false, so the chain goes on.
        return false;
    }

    @Override
    public void onSuccess(ConfigInfo.Config config) {

    }

    @Override
    public void onFailure(ConfigInfo.Config config, int errorCode) {

    }
}
