/*
 * Runs a scheduled update job. On each start it builds a SilentRequest for the job, passes it the
 * debug flag stored in shared preferences, and keeps it in a SparseArray keyed by job id. The
 * entry stays until the system stops the job or jobFinishedInner is called. onStartJob reports the
 * job as still running, so the job ends only through jobFinishedInner or a system stop.
 */
package com.renvozo.mobile.meituappupdate;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.renvozo.mobile.meituappupdate.utils.DateUtils;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.SharePrefUtil;

public class TaskJobService extends JobService {

    public static final String TAG = "TaskJobService";

    private Context mContext;

    private SilentRequest mSilentRequest;
    /**
     * Holds each running job's request by job id so it stays reachable while its work runs;
     * mSilentRequest keeps only the latest one.
     */
    SparseArray<SilentRequest> mSilentRequestSparseArray = new SparseArray<>();

    @Override
    public void onCreate() {
        // Set here so that getTag and onStartJob can use it, since onStartJob runs after onCreate.
        mContext = getApplicationContext();
        LogUtil.i(getTag(), "TaskJobService onCreate: ");

        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.i(getTag(), "TaskJobService onStart: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getApplicationContext();
        LogUtil.i(getTag(), "TaskJobService onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(getTag(), "TaskJobService onDestroy: ");
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        int jobId = jobParameters.getJobId();

        LogUtil.i(getTag(), "TaskJobService onStartJob: " + " jobId " + jobId
                   + "  current time : " + DateUtils.getCurrentDateAndTime());

        DataUtils.printNextTaskTime(mContext);

        mSilentRequest = new SilentRequest(getApplicationContext(), TaskJobService.this, jobParameters);
        // Reads key_debug_mode and defaults to false when the key was never stored.
        boolean isDebugMode = (boolean) SharePrefUtil.get(getApplicationContext(), "key_debug_mode", false);
        mSilentRequest.update(isDebugMode);

        mSilentRequestSparseArray.put(jobId, mSilentRequest);

        // Returning true tells the system the work continues after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {

        int jobId = jobParameters.getJobId();
        LogUtil.i(getTag(), "TaskJobService onStopJob: " + " jobId" + jobId);
        mSilentRequestSparseArray.remove(jobId);
        // Clears key_task_flag when the system stops the job; the false returned below asks the
        // system not to reschedule it.
        SharePrefUtil.put(getApplicationContext(), "key_task_flag", false);
        LogUtil.i(getTag(), "onStopJob: " + " mSilentRequestSparseArray.size()" + mSilentRequestSparseArray.size());
        return false;
    }

    public void jobFinishedInner(JobParameters jobParameters, boolean needsRescheduled) {

        LogUtil.i(getTag(), "jobFinishedInner: jobParameters " + "  jobParameters.getJobId() " + jobParameters.getJobId());
        // The entry is removed before jobFinished, so the map no longer holds the finished job's
        // request; needsRescheduled is passed on unchanged.
        mSilentRequestSparseArray.remove(jobParameters.getJobId());
        jobFinished(jobParameters, needsRescheduled);
    }

    private String getTag() {

        return LogUtil.getTag(mContext);
    }
}
