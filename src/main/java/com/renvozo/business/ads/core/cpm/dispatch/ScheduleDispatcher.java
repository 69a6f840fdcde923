package com.renvozo.business.ads.core.cpm.dispatch;

import com.renvozo.business.ads.core.cpm.command.ScheduleRequest;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;

/**
 * Receives the outcome of a CPM network round (from CpmAgent) and of its render steps (from
 * CpmCommand).
 */
public interface ScheduleDispatcher {
    /**
     * Called with the schedule whose network request succeeded. The render callbacks get the
     * ScheduleRequest of the render step instead.
     */
    void onNetworkSuccess(DspSchedule networkSuccessDspSchedule);

    /**
     * @param networkSuccessDspSchedule the first schedule flagged as a network success, may be null
     */
    void onNetworkFailure(DspSchedule networkSuccessDspSchedule);

    void onRenderSuccess(ScheduleRequest request);

    void onRenderFailure(ScheduleRequest request);

    void release();
}
