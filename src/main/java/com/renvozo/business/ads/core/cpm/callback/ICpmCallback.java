package com.renvozo.business.ads.core.cpm.callback;

import android.support.annotation.UiThread;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;

/**
 * 链路中部分事件回调
 *
 */
public interface ICpmCallback {
    /**
     * 用于外部拦截
     *
     * @param config
     * @return true，拦截；false，不拦截，继续执行
     */
    @UiThread
    boolean onIntercept(ConfigInfo.Config config);

    /**
     * 有广告数据上屏回调
     * @param config
     */
    void onSuccess(ConfigInfo.Config config);

    /**
     * 一层瀑布流广告上屏失败回调
     * @param config
     * @param errorCode
     */
    void onFailure(ConfigInfo.Config config, int errorCode);
}
