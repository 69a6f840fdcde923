/*
 * Do-nothing ICpmListener whose four methods have empty bodies, so net and render results are
 * simply dropped.
 */
package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;

/**
 * 默认不执行任何动作
 *
 */
public class NoOpCpmListener implements ICpmListener {

    @Override
    public void onCpmNetSuccess(DspScheduleInfo.DspSchedule schedule) {

    }

    /**
     * The start-request time is accepted and ignored.
     */
    @Override
    public void onCpmNetFailure(long time) {

    }

    @Override
    public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule schedule) {

    }

    @Override
    public void onCpmRenderFailure() {

    }
}
