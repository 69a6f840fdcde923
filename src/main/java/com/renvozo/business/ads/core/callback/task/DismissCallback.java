package com.renvozo.business.ads.core.callback.task;

/**
 * 控制广告webView缓存等数据清除回调
 */
public interface DismissCallback {

    /**
     * 清除加载广告的WebView
     */
    public void clearWebView();

}
