package com.renvozo.business.ads.core.callback.task;

/**
 * 控制广告webView缓存等数据清除回调
 */
public interface ClearListener {
    /**
     * 清除加载广告的缓存数据
     */
    public void clearNative();
}
