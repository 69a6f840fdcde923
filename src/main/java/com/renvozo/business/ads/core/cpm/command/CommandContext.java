/*
 * Bundles the schedule controller with one schedule so that a network command gets both through a
 * single argument. Both are set once in the constructor and only read back afterward.
 */
package com.renvozo.business.ads.core.cpm.command;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;
import com.renvozo.business.ads.core.cpm.dispatch.ScheduleController;

public class CommandContext {
    private ScheduleController controller;
    private DspScheduleInfo.DspSchedule schedule;

    public CommandContext(ScheduleController controller, DspScheduleInfo.DspSchedule schedule) {
        this.controller = controller;
        this.schedule = schedule;
    }

    public ScheduleController getController() {
        return controller;
    }


    public DspSchedule getSchedule() {
        return schedule;
    }
}
