/*
 * Turns an integer code into a CpmCommand through fromCode and runs it on the schedule request.
 */
package com.renvozo.business.ads.core.cpm.command;

public class CommandDispatcher {
    public void dispatch(int command, ScheduleRequest scheduleRequest) {
        CpmCommand.fromCode(command).execute(scheduleRequest);
    }
}
