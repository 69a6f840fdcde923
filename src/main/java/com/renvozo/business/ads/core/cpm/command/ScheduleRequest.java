/*
 * Holds, in final fields, everything one render step needs: the schedule that produced an ad, the
 * render data source, the listener to notify and the dispatcher that created the request.
 * RenderDispatcher builds one request per event and sends it through the command dispatcher, so a
 * render command gets all four values from one object.
 */
package com.renvozo.business.ads.core.cpm.command;

import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;
import com.renvozo.business.ads.core.cpm.dispatch.ScheduleDispatcher;
import com.renvozo.business.ads.core.dsp.model.DspRender;

public class ScheduleRequest {
    private final ICpmListener listener;
    private final DspRender source;
    private final DspSchedule schedule;
    private final ScheduleDispatcher dispatcher;

    public ScheduleRequest(DspSchedule schedule, DspRender source, ICpmListener listener, ScheduleDispatcher dispatcher) {
        this.schedule = schedule;
        this.source = source;
        this.listener = listener;
        this.dispatcher = dispatcher;
    }

    public DspSchedule getSchedule() {
        return schedule;
    }

    public DspRender getSource() {
        return source;
    }

    public ICpmListener getListener() {
        return listener;
    }

    public ScheduleDispatcher getDispatcher() {
        return dispatcher;
    }
}
