package com.renvozo.business.ads.core.session;

/**
 * 广告加载的监听
 */
public interface AdLoadCallback {

    /**
     * 广告加载的结果
     */
    void onResult(boolean success);
}
