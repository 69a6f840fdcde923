/*
 * Runs one CPM round for a CpmAgent as a chain of commands. Every step (EXECUTE, SUCCESS, FAILURE,
 * TIMEOUT, CPM_SUCCESS, CPM_FAILURE) goes through route, which posts it to the dispatcher's
 * handler. CommandRouter then runs it with a CommandContext that holds this controller and the
 * schedule. Commands call back into onScheduleStart, onSuccess, onAllFailed and onFinish.
 * onCpmSuccess and onCpmFailure stop the round and hand the result to the agent. The stopped flag
 * and the map of timeouts are shared between the DSP callbacks, the timeout runnables and stop.
 */
package com.renvozo.business.ads.core.cpm.dispatch;

import android.os.Handler;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.command.CommandContext;
import com.renvozo.business.ads.core.cpm.command.CommandRouter;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.Constants;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one CPM waterfall for a CpmAgent: each wave of schedules is executed (NetworkCommand
 * EXECUTE), every running schedule gets its timeout, and the DSPs' results come back through
 * this controller as the ICpmCallback. All commands run on the main thread, one at a time; the
 * outcome goes to the agent's dispatchNetSuccess / dispatchNetFailed.
 */
public class ScheduleController {
    private static final String TAG = "ScheduleController";
    private static final boolean DEBUG = LogUtils.enabled;

    private final DspScheduleInfo scheduleInfo;
    private final CpmAgent agent;
    private final CommandRouter router = new CommandRouter();
    private final Handler handler = CpmDispatcher.getHandler();
    /**
     * Holds one pending timeout per running schedule, so stop can cancel all of them. Access is
     * synchronized because DSP callbacks and the handler can reach it from different threads.
     */
    private final Map<DspSchedule, Runnable> timeouts = new HashMap<>();
    /**
     * Volatile, because DSP callbacks read it from threads other than the one that calls stop.
     */
    private volatile boolean stopped;

    private final ICpmCallback callback = new ICpmCallback() {
        @Override
        public boolean onIntercept(ConfigInfo.Config config) {
            // After stop, DSPs are asked to drop their results.
            return stopped;
        }

        @Override
        public void onSuccess(ConfigInfo.Config config) {
            // find matches the config by identity; a config that is not in this round gives null,
            // and route ignores it.
            route(Constants.SUCCESS, find(config));
        }

        @Override
        public void onFailure(ConfigInfo.Config config, int errorCode) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] onFailure() config = " + config + ", errorCode = " + errorCode);
            }
            route(Constants.FAILURE, find(config));
        }
    };

    public ScheduleController(DspScheduleInfo scheduleInfo, CpmAgent agent) {
        this.scheduleInfo = scheduleInfo;
        this.agent = agent;
    }

    public DspScheduleInfo getScheduleInfo() {
        return scheduleInfo;
    }

    /**
     * @return the callback the DSPs of this round report to
     */
    public ICpmCallback getCpmCallback() {
        return callback;
    }

    /**
     * Starts the first wave.
     */
    public void start() {
        // Cleared here, so a controller that was stopped can start a new round.
        stopped = false;
        route(Constants.EXECUTE, null);
    }

    /**
     * Stops the round: pending timeouts are dropped, running DSPs are cancelled and later results
     * are ignored.
     */
    public void cancel() {
        stop();
        // Differs from shutdown only in this call, which cancels and clears the schedules' DSPs.
        scheduleInfo.cancelAndClear(null);
    }

    /**
     * Stops the round and leaves the DSPs as they are.
     */
    public void shutdown() {
        stop();
    }

    private void stop() {
        stopped = true;
        // Pending timeouts are removed from the handler as well as from the map, so none fires
        // after the round has stopped.
        synchronized (timeouts) {
            for (Runnable r : timeouts.values()) {
                handler.removeCallbacks(r);
            }
            timeouts.clear();
        }
    }

    /**
     * A schedule started: its timeout (the config's, in seconds) begins.
     */
    public void onScheduleStart(final DspSchedule schedule) {
        // The config timeout is in seconds; for example, 2.5 becomes 2500 ms. A negative value is
        // posted with no delay.
        long delay = (long) (schedule.getConfig().getTimeout() * 1000);
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                synchronized (timeouts) {
                    // Removes its own entry first, so a later stop does not try to cancel a
                    // runnable that already ran.
                    timeouts.remove(schedule);
                }
                route(Constants.TIMEOUT, schedule);
            }
        };
        synchronized (timeouts) {
            // When the same schedule starts again, its earlier timeout is cancelled, so only the
            // latest one can fire.
            Runnable old = timeouts.put(schedule, timeout);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
        handler.postDelayed(timeout, Math.max(delay, 0));
    }

    /**
     * The best-ranked schedule of the wave succeeded.
     */
    public void onSuccess(DspSchedule schedule) {
        route(Constants.CPM_SUCCESS, schedule);
    }

    /**
     * Every schedule of the wave failed or timed out: the next wave runs.
     */
    public void onAllFailed() {
        route(Constants.EXECUTE, null);
    }

    /**
     * Nothing is left to run; the round ends with the given schedule when it succeeded.
     */
    public void onFinish(DspSchedule schedule) {
        // A null or failed schedule ends the round as a failure; CPM_FAILURE accepts null for this
        // case.
        if (schedule != null && schedule.isSuccess()) {
            route(Constants.CPM_SUCCESS, schedule);
        } else {
            route(Constants.CPM_FAILURE, schedule);
        }
    }

    public void onCpmSuccess(DspSchedule schedule) {
        // Stops before notifying the agent, so late DSP results and timeouts cannot route into a
        // round that has finished.
        stop();
        agent.dispatchNetSuccess(schedule);
    }

    public void onCpmFailure(DspSchedule networkSuccessDspSchedule) {
        stop();
        agent.dispatchNetFailed(networkSuccessDspSchedule);
    }

    private DspSchedule find(ConfigInfo.Config config) {
        for (DspSchedule schedule : scheduleInfo.getScheduleList()) {
            if (schedule.getConfig() == config) {
                return schedule;
            }
        }
        return null;
    }

    private void route(final int code, final DspSchedule schedule) {
        // Only EXECUTE and CPM_FAILURE are allowed without a schedule. Any other code with a null
        // schedule (for example, a callback for an unknown config) is dropped.
        if (stopped || (schedule == null && code != Constants.EXECUTE && code != Constants.CPM_FAILURE)) {
            return;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] route " + Constants.NETWORK_MSG[code] + " for " + schedule);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the command runs, because stop can come between post and run.
                if (!stopped) {
                    router.route(code, new CommandContext(ScheduleController.this, schedule));
                }
            }
        });
    }
}
