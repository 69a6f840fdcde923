package com.renvozo.business.ads.dfp.callback;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Dfp广告回调.
 */
public interface NativeAdCallback {
    /**
     * 广告加载成功.
     * @param nativeContentAd 已经成功返回的Dfp offer对象.
     */
    void onAdLoaded(NativeContentAd nativeContentAd);

    /**
     * 广告加载失败.
     * @param errorCode int 错误码.
     * @param errorMsg 错误信息.
     */
    void onAdFailed(int errorCode, String errorMsg);

    /**
     * 广告触发了统计点击.
     */
    void onAdClicked();
}
