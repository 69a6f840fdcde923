/*
 * Defers network retries until an unmetered connection is available, using Android's JobScheduler.
 * Callers register RetryListener objects through the static RetryRegistry methods; the first
 * registration schedules one job, and later ones join that pending job. When the system starts the
 * job, the service hands it to the shared registry, which calls each waiting listener once,
 * empties the list and marks the job finished. A listener that wants another retry must register
 * again.
 */
package com.renvozo.mobile.browser.infoflow.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

import java.util.ArrayList;
import java.util.List;

public class NetRetryScheduler extends JobService {

    /**
     * Links the scheduled JobInfo to onStartJob; a start carrying any other id is refused.
     */
    public static final int jobId = 1074;
    /**
     * One static registry is shared by the static register methods and every service instance, so
     * listener state persists between job runs within the process.
     */
    private static final NetRetryScheduler.RetryRegistry retryRegistry = new NetRetryScheduler.RetryRegistry();

    @Override
    public boolean onStartJob(JobParameters params) {
        if (params.getJobId() == jobId) {
            retryRegistry.dispatchJob(this, params);
            // By the time true is returned, dispatchJob has already called jobFinished.
            return true;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a job it stops early.
        return false;
    }

    public static class RetryRegistry {

        private final List<NetRetryScheduler.RetryListener> listeners = new ArrayList<>();
        /**
         * True while a scheduled job is pending, so repeated registrations don't schedule again;
         * read and written only under the registry's lock.
         */
        private boolean scheduled = false;

        public static void register(NetRetryScheduler.RetryListener listener) {
            retryRegistry.addListener(listener);
        }

        public static void unregister(NetRetryScheduler.RetryListener listener) {
            retryRegistry.removeListener(listener);
        }

        public static void clearAll() {
            retryRegistry.clearListeners();
        }

        // Adds the listener and schedules the job once an unmetered network is required.
        private synchronized void addListener(NetRetryScheduler.RetryListener listener) {
            // Duplicates are dropped, so a listener registered twice is called once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            if (!scheduled) {
                Context context = AppContextProvider.getContext();
                ComponentName name = new ComponentName(context, NetRetryScheduler.class);
                JobInfo jobInfo = new JobInfo.Builder(jobId, name)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                        .build();
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // A missing scheduler or a failed schedule leaves this false, so the next
                // registration tries again while listeners stay registered.
                scheduled = jobScheduler != null && jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS;
            }
        }

        private synchronized void removeListener(NetRetryScheduler.RetryListener listener) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }

        private synchronized void clearListeners() {
            // Leaves scheduled untouched and cancels nothing, so a pending job still runs and
            // finds no listeners.
            listeners.clear();
        }

        void dispatchJob(JobService jobService, JobParameters params) {
            List<NetRetryScheduler.RetryListener> snapshot;
            synchronized (this) {
                // Copying under the lock lets listeners run unlocked, so a listener that registers
                // again lands in the fresh list and schedules a new job.
                snapshot = new ArrayList<>(listeners);
                listeners.clear();
                // The job has run, so the next register schedules a new one.
                scheduled = false;
            }
            for (NetRetryScheduler.RetryListener listener : snapshot) {
                listener.onJobStarted(jobService, params);
            }
            // Called after every listener returns, on the same thread; false means the work needs
            // no reschedule.
            jobService.jobFinished(params, false);
        }
    }


    public interface RetryListener {
        void onJobStarted(JobService jobService, JobParameters params);
    }
}
