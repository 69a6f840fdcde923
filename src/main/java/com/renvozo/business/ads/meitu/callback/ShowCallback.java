package com.renvozo.business.ads.meitu.callback;

/**
 * 广告显示时回调{@link #onShow()}
 */
public interface ShowCallback {
    /**
     * 广告显示回调
     */
    void onShow();
}
