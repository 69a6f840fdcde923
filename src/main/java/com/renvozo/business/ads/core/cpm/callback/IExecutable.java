package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.callback.DspLoadCallback;

/**
 * Dsp加载执行
 *
 */
public interface IExecutable {

    /**
     * dsp网络与物料下载请求
     */
    void execute();

    /**
     * 加载下一层级瀑布流
     *
     * @param position 当前位置
     * @param dspName  当前dsp名称
     */
    void loadNext(int position, String dspName, DspLoadCallback loadCallback);

    /**
     * 取消仍在等待执行的dsp
     */
    void cancel();

    /**
     * 判断缓存是否可用
     */
    boolean isCacheAvailable();

    /**
     * 判断缓存是否是当前dsp
     *
     * @return
     */
    boolean isCacheOwnLoaded();

    /**
     * 链路超时回调
     */
    void onTimeout();

    /**
     * 清除资源
     */
    void clear();

}
