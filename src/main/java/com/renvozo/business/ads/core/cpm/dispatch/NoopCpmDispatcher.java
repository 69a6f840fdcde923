package com.renvozo.business.ads.core.cpm.dispatch;

import com.renvozo.business.ads.core.cpm.command.ScheduleRequest;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;

/**
 * Dispatcher of an agent that has nothing to render yet (prefetch): results are dropped, and kept
 * by the agent for a later setDspRender.
 */
public class NoopCpmDispatcher implements ScheduleDispatcher {
    /**
     * Every callback does nothing, so a prefetch round shows no result.
     */
    @Override
    public void onNetworkSuccess(DspSchedule networkSuccessDspSchedule) {
    }

    @Override
    public void onNetworkFailure(DspSchedule networkSuccessDspSchedule) {
    }

    @Override
    public void onRenderSuccess(ScheduleRequest request) {
    }

    @Override
    public void onRenderFailure(ScheduleRequest request) {
    }

    /**
     * Holds nothing, so there is nothing to release.
     */
    @Override
    public void release() {
    }
}
