package com.renvozo.business.ads.meitu.callback;

/**
 * 下载点击回调接口
 */
public interface DownloadClickCallback {
    /**
     * 下载点击时回调
     */
    void clickCallback2();
}
