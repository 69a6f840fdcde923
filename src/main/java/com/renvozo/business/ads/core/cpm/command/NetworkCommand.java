/*
 * Runs one scheduling round over ad sources as a small state machine. Each constant handles one
 * message code, and fromCode maps codes 0 to 5 to them and any other code to a no-op. EXECUTE
 * starts the next list of schedules. It starts ordinary sources one at a time and groups S2S
 * sources into one batched request led by the first of them. SUCCESS, FAILURE and TIMEOUT update
 * schedule states and then call determine, which ranks the current schedules and reports success,
 * total failure or finish to the controller. CPMSUCCESS and CPMFAILURE cancel and clear the
 * schedules and pass the outcome to the controller.
 */
package com.renvozo.business.ads.core.cpm.command;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo.Config;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;
import com.renvozo.business.ads.core.cpm.dispatch.ScheduleController;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public enum NetworkCommand {
    EXECUTE {
        @Override
        public void execute(CommandContext context) {
            // The controller and its schedule info are the shared state that every command reads
            // and updates.
            ScheduleController controller = context.getController();
            DspScheduleInfo scheduleInfo = controller.getScheduleInfo();
            if (DEBUG) LogUtils.d(TAG, "[CPMTest] network start round ");
            // When scheduling is already over, no schedule is started and the controller is
            // finished with a null schedule.
            if (!scheduleInfo.isScheduleOver()) {
                // This round's candidates are walked twice: the first pass chooses which ones may
                // run, and the second pass starts them or marks them failed.
                List<DspScheduleInfo.DspSchedule> scheduleList = scheduleInfo.getNextScheduleList();
                List<DspScheduleInfo.DspSchedule> executableList = new ArrayList<>();

                for (DspScheduleInfo.DspSchedule schedule : scheduleList) {
                    // 如果不是特殊的，那么就统统加入executableList中
                    if (!CpmHelper.isSpecialDsp(schedule.getConfig().getDspName())) {
                        executableList.add(schedule);
                        if (DEBUG)
                            LogUtils.d(TAG, "[CPMTest] network start add executable list schedule = " + schedule);
                        // 如果是特殊的
                    } else {
                        // A special source is kept as executable too. Its executable is built here
                        // so that its cache can be checked before anything starts.
                        executableList.add(schedule);
                        IExecutable executable = schedule.initExecutable(controller.getCpmCallback(), Arrays.asList(schedule.getConfig().getDspName()));
                        if (schedule.isExecutableExist()) {
                            // 判断商务接口有无缓存服务单，如果有，直接结束遍历
                            if (executable.isCacheAvailable()) {
                                if (DEBUG)
                                    LogUtils.d(TAG, "[CPMTest] network start SPECIAL_DSP = " + schedule.getConfig().getDspName() + " has cached!");
                                // Breaking here leaves every later schedule out of executableList,
                                // so the second pass marks those schedules state 3 and never
                                // starts them. For example, with [A, special B cached, C], A and B
                                // go on to be started while C is marked state 3.
                                break;
                            }
                        }
                    }
                }
                if (DEBUG)
                    LogUtils.d(TAG, "[CPMTest] network start executableList = " + executableList + ", " + "scheduleList = " + scheduleList);
                if (DEBUG)
                    LogUtils.d(TAG, "[CPMTest] network start executableList Size = " + executableList.size() + ", " +
                            "scheduleList Size = " + scheduleList.size() + ", scheduleCount = " + scheduleInfo.getConfigInfo().getMaxScheduleCount());

                // S2S schedules are collected rather than started, so they go out together as one
                // batch after every ordinary schedule in the list has been tried.
                List<String> batchS2SDsp = new ArrayList<>();
                List<DspScheduleInfo.DspSchedule> batchS2SScheduleList = new ArrayList<>();
                for (DspScheduleInfo.DspSchedule schedule : scheduleList) {
                    if (executableList.contains(schedule)) {
                        // server S2S方式特殊处理
                        if (CpmHelper.isS2sAds(schedule.getConfig().getDspName())) {
                            batchS2SScheduleList.add(schedule);
                            batchS2SDsp.add(schedule.getConfig().getDspName());
                        } else {
                            if (DEBUG)
                                LogUtils.d(TAG, "[CPMTest] network start executable = " + schedule);
                            // A true result means the controller has already been finished, so the
                            // round stops at once and any S2S schedules collected so far are never
                            // dispatched.
                            if (tryExecute(controller, schedule, Arrays.asList(schedule.getConfig().getDspName()))) {
                                return;
                            }
                        }
                    } else {
                        if (DEBUG)
                            LogUtils.d(TAG, "EXECUTE executableList not contains schedule STATE_FAILURE schedule = " + schedule);
                        // Schedules cut off by a cache hit get state 3, which the logs call
                        // failure, so determine ranks them last.
                        schedule.setState(3);
                    }

                }
                if (DEBUG)
                    LogUtils.d(TAG, "[CPMTest] network start batch S2S = " + batchS2SDsp + ", scheduleList = " + batchS2SScheduleList);
                // The batch is sent only after the whole list has been walked, so it includes
                // every S2S schedule that was kept executable.
                dispatchBatch(controller, batchS2SDsp, batchS2SScheduleList);
                if (DEBUG)
                    LogUtils.d(TAG, "[CPMTest] network start executableList = " + executableList + ", " + "scheduleList = " + scheduleList);
                if (DEBUG)
                    LogUtils.d(TAG, "[CPMTest] network start executableList Size = " + executableList.size() + ", " +
                            "scheduleList Size = " + scheduleList.size() + ", scheduleCount = " + scheduleInfo.getConfigInfo().getMaxScheduleCount());
            } else {
                if (DEBUG) LogUtils.d(TAG, "[CPMTest] network schedule over!");
                controller.onFinish(null);
            }
        }

        // Sends all collected S2S sources through the first S2S schedule. The rest are attached to
        // it as its other DSPs, and the full name list goes to its executable. With [X, Y, Z], X
        // leads and Y and Z become its others; with only X, nothing is attached. If either list is
        // empty, nothing happens.
        private void dispatchBatch(ScheduleController controller, List<String> batchS2SDsp, List<DspScheduleInfo.DspSchedule> batchS2SScheduleList) {
            if (!CollectionUtils.isEmpty(batchS2SDsp) && !CollectionUtils.isEmpty(batchS2SScheduleList)) {
                DspSchedule firstSchedule = batchS2SScheduleList.get(0);
                if (batchS2SScheduleList.size() > 1) {
                    firstSchedule.setOtherDsp(batchS2SScheduleList.subList(1, batchS2SScheduleList.size()));
                }
                // The return value is ignored because nothing but logging follows in the round.
                tryExecute(controller, firstSchedule, batchS2SDsp);
            }
        }

        // Starts one schedule and reports whether the round must stop. An executable is built only
        // when the schedule has none yet, so special sources prepared in the first pass reuse
        // theirs. If no executable can be obtained, it finishes the controller with null and
        // returns true; once the executable has been started, it returns false.
        private boolean tryExecute(ScheduleController controller, DspSchedule schedule, List<String> executableSchedules) {
            if (!schedule.isExecutableExist()) {
                IExecutable executable = schedule.initExecutable(controller.getCpmCallback(), executableSchedules);
                if (executable == null || !schedule.isExecutableExist()) {
                    if (DEBUG) LogUtils.d(TAG, "[CPMTest] network start getExecutable failed for " + schedule);
                    controller.onFinish(null);
                    return true;
                }
            }

            // 执行当前schedule，并更新调度状态
            schedule.setState(1);
            // Batch members get the same state 1 as their lead before the request goes out,
            // because each of them is also reported to the controller as started.
            List<DspSchedule> otherDsp = schedule.getOtherDsp();
            if (!CollectionUtils.isEmpty(otherDsp)) {
                for (DspSchedule other : otherDsp) {
                    other.setState(1);
                }
            }
            IExecutable executable = schedule.getExecutable();
            if (executable != null) {
                executable.execute();
                if (DEBUG) LogUtils.d(TAG, "[CPMTest] network start execute for " + schedule);
                // The controller hears about the lead first and then each batch member, in list
                // order.
                controller.onScheduleStart(schedule);
                if (!CollectionUtils.isEmpty(otherDsp)) {
                    for (DspSchedule other : otherDsp) {
                        controller.onScheduleStart(other);
                    }
                }
                return false;
            } else {
                // An executable that existed at init time but is now missing ends the round in the
                // same way as a failed init.
                controller.onFinish(null);
                return true;
            }
        }
    },
    /**
     * Fails a schedule and re-evaluates the round, but only if the lead schedule is still running,
     * so a failure arriving after another result changes nothing.
     */
    FAILURE {
        @Override
        public void execute(CommandContext context) {
            boolean isAllCompleted = false;
            DspSchedule schedule = context.getSchedule();
            // For a batch lead that is still running, every attached member is marked state 3
            // together with the lead, so one failure of the shared request fails the whole batch.
            if (schedule.isBatch()) {
                List<DspSchedule> others = schedule.getOtherDsp();
                for (DspSchedule other : others) {
                    if (schedule.isRunning()) {
                        if (DEBUG) LogUtils.d(TAG, "[CPMTest] network start receive FAILURE for " + schedule);
                        other.setState(3);
                        isAllCompleted = true;
                    }
                }
            }

            if (schedule.isRunning()) {
                isAllCompleted = true;
                if (DEBUG) LogUtils.d(TAG, "[CPMTest] network start receive FAILURE for " + schedule);
                schedule.setState(3);
            }

            // determine runs only when some state was changed above.
            if (isAllCompleted) {
                determine(context);
            }
        }
    },
    /**
     * Handles a success reply. For a batch, the configured DSP in the configs decides which member
     * wins.
     */
    SUCCESS {
        @Override
        public void execute(CommandContext context) {
            DspSchedule schedule = context.getSchedule();

            if (schedule.isBatch()) {
                Config config = schedule.getConfig();
                // The lead wins when its configDsp equals its own DSP name or type. In that case
                // every running member is marked state 3 and the lead gets state 2.
                if (TextUtils.equals(config.getConfigDsp(), config.getDspName()) || TextUtils.equals(config.getConfigDsp(), config.getDspType())) {
                    // A late success for a lead that has stopped running, for example after its
                    // timeout, is ignored, and the members keep running.
                    if (!schedule.isRunning()) {
                        return;
                    }
                    for (DspSchedule other : schedule.getOtherDsp()) {
                        if (other.isRunning()) {
                            if (DEBUG)
                                LogUtils.d(TAG, "SUCCESS 本轮最高优先级的S2S" + "  execute schedule.isRunning() STATE_FAILURE schedule = " + schedule);
                            other.setState(3);
                        }
                    }
                    schedule.setState(2);
                } else {
                    // 将运行中的schedule设置为失败
                    if (schedule.isRunning()) {
                        if (DEBUG)
                            LogUtils.d(TAG, "SUCCESS execute schedule.isRunning() STATE_FAILURE schedule = " + schedule);
                        schedule.setState(3);
                    }

                    for (DspSchedule other : schedule.getOtherDsp()) {
                        if (other.isRunning()) {
                            if (TextUtils.equals(other.getConfig().getConfigDsp(), config.getDspName()) || TextUtils.equals(other.getConfig().getConfigDsp(), config.getDspType())) {
                                if (DEBUG)
                                    LogUtils.d(TAG, "SUCCESS execute schedule.isBatch() STATE_SUCCESS schedule = " + other);
                                other.setState(2);
                            } else {
                                if (DEBUG)
                                    LogUtils.d(TAG, "SUCCESS execute schedule.isBatch() STATE_FAILURE schedule = " + schedule);
                                other.setState(3);
                            }
                        }
                    }
                }
            } else {
                // A success for a single schedule counts only while that schedule is running, so a
                // reply that comes after a timeout or failure is dropped without calling
                // determine.
                if (!schedule.isRunning()) {
                    return;
                }
                schedule.setState(2);
                if (DEBUG) LogUtils.d(TAG, "[CPMTest] network start receive SUCCESS for " + schedule);
            }

            // Every case reaches this call except the two early returns for a schedule that is no
            // longer running.
            determine(context);
        }
    },
    /**
     * Times out a running schedule. It sets state 4, tells the executable about the timeout,
     * cancels it, and then re-evaluates the round. A schedule that is not running is left alone,
     * and batch members are not touched here.
     */
    TIMEOUT {
        @Override
        public void execute(CommandContext context) {
            DspSchedule schedule = context.getSchedule();
            if (schedule.isRunning()) {
                schedule.setState(4);
                if (schedule.isExecutableExist()) {
                    IExecutable executable = schedule.getExecutable();
                    if (DEBUG) LogUtils.d(TAG, "[CPMTest] network start receive TIMEOUT cancel request");
                    executable.onTimeout();
                    executable.cancel();
                }
                if (DEBUG) LogUtils.d(TAG, "[CPMTest] network start receive TIMEOUT for " + schedule);
                determine(context);
            }
        }
    },
    /**
     * Reports the final CPM success. It passes the winning schedule to cancelAndClear before
     * telling the controller, unlike CPMFAILURE, which passes null.
     */
    CPMSUCCESS {
        @Override
        public void execute(CommandContext context) {
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] network start receive CPM_SUCCESS for " + context.getSchedule());
            ScheduleController controller = context.getController();
            DspScheduleInfo scheduleInfo = controller.getScheduleInfo();
            DspSchedule cpmSchedule = context.getSchedule();
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] network start receive CPM_SUCCESS cancel and clear others!");
            scheduleInfo.cancelAndClear(cpmSchedule);
            controller.onCpmSuccess(context.getSchedule());
        }
    },
    /**
     * Reports the final CPM failure. It hands onCpmFailure the first schedule whose config carries
     * the network success flag, or null if there is none.
     */
    CPMFAILURE {
        @Override
        public void execute(CommandContext context) {
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] network start receive CPM_FAILURE for " + context.getSchedule());
            ScheduleController controller = context.getController();
            DspScheduleInfo scheduleInfo = controller.getScheduleInfo();
            DspSchedule networkSuccessDspSchedule = null;
            // The scan runs before cancelAndClear, so it sees the schedule list as it was before
            // clearing.
            for (DspSchedule schedule : scheduleInfo.getScheduleList()) {
                if (schedule.getConfig() != null && schedule.getConfig().isNetworkSuccessFlag()) {
                    networkSuccessDspSchedule = schedule;
                    break;
                }
            }
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] network start receive CPM_FAILURE cancel and clear all! networkSuccessDspSchedule = [" + networkSuccessDspSchedule + "]");
            // The scan result is kept in a local variable, so clearing the schedule info does not
            // lose the schedule passed to onCpmFailure.
            scheduleInfo.cancelAndClear(null);
            controller.onCpmFailure(networkSuccessDspSchedule);
        }
    },

    /**
     * Receives any code outside 0 to 5, so routing an unknown code does nothing.
     */
    NULL {
        @Override
        public void execute(CommandContext context) {
        }
    };

    /**
     * 根据消息码获取枚举项数据
     */
    public static NetworkCommand fromCode(int code) {
        // Codes map as 0 EXECUTE, 1 TIMEOUT, 2 SUCCESS, 3 FAILURE, 4 CPMSUCCESS and 5 CPMFAILURE.
        // For example, code 7 falls through to NULL.
        switch (code) {
            case 0:
                return EXECUTE;
            case 1:
                return TIMEOUT;
            case 2:
                return SUCCESS;
            case 3:
                return FAILURE;
            case 4:
                return CPMSUCCESS;
            case 5:
                return CPMFAILURE;
        }
        return NULL;
    }

    public abstract void execute(CommandContext context);

    private static final String TAG = "NetworkCommand";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Decides the round's outcome from the current schedules. With none, it finishes the
     * controller with the context schedule. Otherwise it ranks timed-out or failed schedules last
     * and the rest by ascending priority value, then looks at the head. A successful head is
     * reported through onSuccess. If the head is not successful and the schedule info says the
     * current list failed, onAllFailed runs. In any other case nothing is reported, and the round
     * waits for more results.
     */
    private static void determine(CommandContext context) {
        ScheduleController controller = context.getController();
        DspScheduleInfo scheduleInfo = controller.getScheduleInfo();
        List<DspSchedule> currentList = scheduleInfo.getCurrentScheduleList();
        if (CollectionUtils.isEmpty(currentList)) {
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] network determine currentList is null");
            controller.onFinish(context.getSchedule());
        } else {
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] network determine currentList = " + currentList);
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] network determine scheduleList = " + scheduleInfo.getScheduleList());
            PriorityQueue<DspSchedule> priorityQueue = new PriorityQueue<>(currentList.size(), new Comparator<DspSchedule>() {
                @Override
                public int compare(DspSchedule o1, DspSchedule o2) {
                    // Among schedules that are neither timed out nor failed, a lower priority
                    // number comes first. For example, priorities 2 and 5 give -3, which puts the
                    // priority-2 schedule ahead.
                    if (o1.isTimeout() || o1.isFailed()) {
                        return 1;
                    } else if (o2.isTimeout() || o2.isFailed()) {
                        return -1;
                    }
                    return o1.getConfig().getPriority() - o2.getConfig().getPriority();
                }
            });
            for (DspSchedule schedule : currentList) {
                priorityQueue.offer(schedule);
            }
            // currentList is non-empty in this branch, so poll returns the best-ranked schedule
            // and not null.
            DspSchedule schedule = priorityQueue.poll();
            if (DEBUG)
                LogUtils.d(TAG, "[CPMTest] network determine priority queue max = " + schedule);
            // Only the head is checked. If a running schedule with priority 1 ranks above a
            // successful one with priority 3, no success is reported yet.
            if (schedule.isSuccess()) {
                if (DEBUG)
                    LogUtils.d(TAG, "[CPMTest] network determine priority queue max success for " + schedule);
                controller.onSuccess(schedule);
            } else if (scheduleInfo.isCurrentScheduleFailed()) {
                if (DEBUG)
                    LogUtils.d(TAG, "[CPMTest] network determine priority queue max all failed for " + schedule);
                controller.onAllFailed();
            }
            // The rest of the queue is drained only for logging and has no effect on the outcome.
            if (DEBUG) {
                while (!priorityQueue.isEmpty()) {
                    DspSchedule temp = priorityQueue.poll();
                    if (DEBUG)
                        LogUtils.d(TAG, "[CPMTest] network determine priority queue schedule = " + temp);
                }
            }
        }
    }

}
