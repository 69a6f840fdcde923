/*
 * Registers and removes the two periodic JobScheduler jobs used for silent updates: one under
 * TASK_JOB_ID that runs TaskJobService on an unmetered network, and one under
 * TASK_CHECK_SCREEN_ON_ID that runs CheckScreenOnService. Both scheduling methods first scan the
 * pending jobs and return early if a periodic, persisted job with the same ID and interval already
 * exists, so repeated calls keep the existing job and its timing; otherwise they cancel and
 * re-register. Intervals come from SilentRequest in seconds and are converted to milliseconds. The
 * remaining methods cancel one job by ID or log the pending jobs carrying either ID.
 */
package com.renvozo.mobile.meituappupdate.jobservice;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.renvozo.mobile.meituappupdate.DataUtils;
import com.renvozo.mobile.meituappupdate.SilentRequest;
import com.renvozo.mobile.meituappupdate.TaskJobService;
import com.renvozo.mobile.meituappupdate.utils.DateUtils;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.SharePrefUtil;

import java.util.Date;
import java.util.List;

public class TaskJobManger {
    //利用JobScheduler 调用 JobService 启动下载任务
    public final static int TASK_JOB_ID = 10;
    public final static int TASK_CHECK_SCREEN_ON_ID = 101;


    public static void scheduleTaskJobService(Context context, int jobId) {


        // Converts seconds to milliseconds, e.g. 3600 becomes 3,600,000. From here on timeSecond
        // holds milliseconds, the unit JobInfo intervals use.
        long timeSecond = SilentRequest.getTaskTime(context, DataUtils.isDebug(context)) * 1000L;
        String TAG = LogUtil.getTag(context);

        LogUtil.i(TAG, "scheduleJob:  timeSecond=" + timeSecond + " jonID=" + jobId);

        JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobInfoList = tm.getAllPendingJobs();


        if (jobInfoList != null) {
            int size = jobInfoList.size();
            LogUtil.i(TAG, "scheduleJob:  size =" + size);
            for (int i = 0; i < size; i++) {
                JobInfo jobInfo = jobInfoList.get(i);
                long intervalMillis = jobInfo.getIntervalMillis();
                boolean isPeriodic = jobInfo.isPeriodic();
                boolean persisted = jobInfo.isPersisted();

                LogUtil.i(TAG, "scheduleTaskJobService:  periodic =" + isPeriodic + " persisted" + persisted);
                LogUtil.i(TAG, "scheduleJob:  intervalMillis =" + intervalMillis + " timeSecond= " + timeSecond + " jobInfo= " + jobInfo.toString() + "  i=" + i);

                // A match needs all four conditions. A changed interval, e.g. 3,600,000 pending
                // versus 7,200,000 requested, falls through and replaces the job.
                if (isPeriodic
                        && persisted
                        && jobInfo.getId() == TASK_JOB_ID
                        && intervalMillis == timeSecond) {
                    LogUtil.i(TAG, "scheduleTaskJobService:   has the same TaskJobService, return ");
                    return;
                }

            }
        }

        //只有当前的时间间隔和之前的时间间隔不同时， 才重新生成 JOBSERVICE

        SharePrefUtil.put(context, "key_job_id", jobId);

        // The cancel uses the passed jobId, while the new job is always built under TASK_JOB_ID.
        // Apart from this call, jobId is only written to the key_job_id preference.
        tm.cancel(jobId);

        printNextScheduleTime(timeSecond, TAG);

        // Requires an unmetered network, repeats every timeSecond ms and is kept across reboots.
        // The persisted flag is what the duplicate check above looks for, and setPersisted needs
        // the RECEIVE_BOOT_COMPLETED permission.
        JobInfo.Builder builder = new JobInfo.Builder(TASK_JOB_ID,
                new ComponentName(context, TaskJobService.class));

        //必须在wifi下运行
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        //设置间隔时间
        builder.setPeriodic(timeSecond);
        //重启有效
        builder.setPersisted(true);


        int result = tm.schedule(builder.build());
        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any value of zero or less
        // counts as failure. Both outcomes are logged at error level.
        if (result <= 0){
            LogUtil.e(TAG,"schedule error!");
        }else {
            LogUtil.e(TAG,"schedule success!");
        }

    }

    /**
     * Logs the current time plus one interval as an estimate only, since the scheduler decides the
     * actual run and also waits for an unmetered network.
     */
    private static void printNextScheduleTime(long timeSecond, String TAG) {
        Date date = new Date(System.currentTimeMillis() + timeSecond);
        String str = DateUtils.getDesignedDataAndTime(date);
        LogUtil.i(TAG, "scheduleJob:  next schedule time is about" + str + " ,notice must be wifi");
    }

    /**
     * Cancelling an ID with no pending job does nothing.
     */
    public static void cancelCheckScreenTask(Context context) {
        LogUtil.i(DataUtils.getTag(context), "cancelCheckScreenTask");
        JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        tm.cancel(TASK_CHECK_SCREEN_ON_ID);
    }

    public static void setCheckScreenTask(Context context, boolean isDebug) {


        JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        String TAG = LogUtil.getTag(context);

        // Same seconds-to-milliseconds step as scheduleTaskJobService, e.g. 300 becomes 300,000.
        long screenUpdateTime = SilentRequest.getScreenUpdateTime(context, isDebug) * 1000L;

        List<JobInfo> jobInfoList = tm.getAllPendingJobs();
        LogUtil.i(TAG, "setCheckScreenTask:  isDebug =" + isDebug + " screenUpdateTime=" + screenUpdateTime);

        if (jobInfoList != null) {
            int size = jobInfoList.size();
            for (int i = 0; i < size; i++) {
                JobInfo jobInfo = jobInfoList.get(i);
                long intervalMillis = jobInfo.getIntervalMillis();
                boolean isPeriodic = jobInfo.isPeriodic();
                boolean persisted = jobInfo.isPersisted();

                LogUtil.i(TAG, "scheduleTaskJobService:  periodic =" + isPeriodic + " persisted" + persisted);
                LogUtil.i(TAG, "scheduleJob:  intervalMillis =" + intervalMillis + " timeSecond= " + screenUpdateTime + " jobInfo= " + jobInfo.toString() + "  i=" + i);

                // Same duplicate test as scheduleTaskJobService, keyed on TASK_CHECK_SCREEN_ON_ID.
                if (isPeriodic
                        && persisted
                        && jobInfo.getId() == TASK_CHECK_SCREEN_ON_ID
                        && intervalMillis == screenUpdateTime) {
                    LogUtil.i(TAG, "setCheckScreenTask:   has the same job,return");
                    return;
                }

            }
        }
        // Unlike the task job, this one has no network constraint, so it can run offline. It is
        // cancelled first and then re-registered with the new interval.
        tm.cancel(TASK_CHECK_SCREEN_ON_ID);
        JobInfo.Builder builder = new JobInfo.Builder(TASK_CHECK_SCREEN_ON_ID,
                new ComponentName(context, CheckScreenOnService.class));
        builder.setPeriodic(screenUpdateTime);
        builder.setPersisted(true);
        int result = tm.schedule(builder.build());
        if (result <= 0){
            LogUtil.e(TAG,"setCheckScreenTask: schedule  fail");
        }else {
            LogUtil.e(TAG,"setCheckScreenTask: schedule success,It will check whether screen is on after " + screenUpdateTime + " second");
        }
    }

    public static void cancelTaskJobService(Context context) {
        LogUtil.i(DataUtils.getTag(context), "cancelTaskJobService");
        JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        tm.cancel(TASK_JOB_ID);
    }


    /**
     * Diagnostic only: logs the interval, backoff and network type of pending jobs whose ID is one
     * of the two used here, and ignores the app's other jobs.
     */
    public static void findAllJobServie(Context context) {
        JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        String TAG = LogUtil.getTag(context);

        List<JobInfo> jobInfoList = tm.getAllPendingJobs();

        if (jobInfoList == null || jobInfoList.size() == 0) {
            LogUtil.i(TAG, " has not jobService Task  ");
            return;
        }
        printAllTaskJob(TAG, jobInfoList);
    }

    private static void printAllTaskJob(String TAG, List<JobInfo> jobInfoList) {
        for (JobInfo jobInfo : jobInfoList) {
            if (isSilentUpdateTask(jobInfo.getId())) {
                long intervalMillis = jobInfo.getIntervalMillis();
                long initialBackoffMillis = jobInfo.getInitialBackoffMillis();
                int networkType = jobInfo.getNetworkType();
                Log.i(TAG, "findAllJobServie:  jobInfo=" + jobInfo + " intervalMillis=" + intervalMillis + " initialBackoffMillis=" + initialBackoffMillis + " networkType=" + networkType);
            }
        }
    }

    private static boolean isSilentUpdateTask(int id) {
        return id == TASK_CHECK_SCREEN_ON_ID
                || id == TASK_JOB_ID;
    }



}
