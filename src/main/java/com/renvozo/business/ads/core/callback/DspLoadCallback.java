package com.renvozo.business.ads.core.callback;

/**
 * DSP SDK加载广告数据的回调
 */
public interface DspLoadCallback {

    /**
     * 广告数据发生改变
     */
    void onSizeChanged(int adCount);
}
