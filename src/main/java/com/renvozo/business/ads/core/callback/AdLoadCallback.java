package com.renvozo.business.ads.core.callback;

/**
 * Reports a load outcome; a failure carries a numeric code and a message.
 */
public interface AdLoadCallback {

    /**
     * 广告加载成功的回调
     */
    void onAdLoadSuccess();

    /**
     * 广告加载失败的回调
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    void onAdLoadFail(int errorCode, String message);
}
