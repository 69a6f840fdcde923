package com.renvozo.business.ads.core.presenter;

/**
 * Adjust
 * 根据广告数据调整视图
 */
public interface Adjust {
    /**
     * 调整布局
     */
    void adjust(AdData dspData, AdRenderResult view, AdjustCallback callback);
}
