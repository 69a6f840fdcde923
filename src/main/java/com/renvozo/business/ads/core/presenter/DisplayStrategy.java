package com.renvozo.business.ads.core.presenter;

/**
 * 广告显示策略
 */
public interface DisplayStrategy<V extends AdRenderResult> {

    /**
     * 广告显示成功时调用
     */
    void onDisplaySuccess();

    /**
     * 广告显示失败时调用
     */
    void onDisplayFailure();

}
