package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;

/**
 * CPM网络与渲染结果回调
 *
 */
public interface ICpmListener {

    /**
     * Cpm Net 成功回调
     *
     * @param schedule
     */
    void onCpmNetSuccess(DspScheduleInfo.DspSchedule schedule);

    /**
     * Cpm Net 失败回调
     */
    void onCpmNetFailure(long startRequestTime);

    /**
     * Cpm Render 成功
     *
     * @param schedule
     */
    void onCpmRenderSuccess(DspScheduleInfo.DspSchedule schedule);

    /**
     * Cpm Render 失败
     */
    void onCpmRenderFailure();

}
