package com.renvozo.mobile.browser.lib.common.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * 将基于网络状态变化的重试业务逻辑同统一为相同的重试入口，降低复杂度 <br/>
 * 当有网络后，自动执行重试逻辑
 */

public class NetRetryScheduler extends JobService {
    /**
     * Fixed job id; onStartJob ignores jobs with any other id.
     */
    // infoflow's NetRetryScheduler schedules job 1074; one id per job service, or each replaces the other's job.
    public static final int jobId = 1075;
    private static final RetryRegistry registry = new RetryRegistry();

    /**
     * 注册表
     */
    public static class RetryRegistry {
        private final List<RetryCallback> callbacks = new CopyOnWriteArrayList<>();
        /**
         * Set only after JobScheduler accepts the job. While it is true, a register only adds the
         * callback and does not schedule again.
         */
        private boolean scheduled = false;

        public static void register(RetryCallback callback) {
            registry.addAndSchedule(callback);
        }

        public static void unregister(RetryCallback callback) {
            registry.removeCallback(callback);
        }

        public static void clearAll() {
            registry.clear();
        }

        private synchronized void addAndSchedule(RetryCallback callback) {
            // A callback already in the list is not added twice.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            if (!scheduled) {
                Context ctx = AppContextProvider.getContext();
                ComponentName component = new ComponentName(ctx, NetRetryScheduler.class);
                // The job becomes runnable once any network connection is available.
                JobInfo info = new JobInfo.Builder(jobId, component).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
                JobScheduler scheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Stays false when the service is missing or scheduling fails, so the next
                // register tries again.
                scheduled = scheduler != null && scheduler.schedule(info) == JobScheduler.RESULT_SUCCESS;
            }
        }

        private synchronized void removeCallback(RetryCallback callback) {
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }

        private synchronized void clear() {
            callbacks.clear();
        }

        void notifyCallbacks(JobService service, JobParameters params) {
            // Callbacks run once per job; each must register again to be retried. The list is
            // taken and emptied first, so registers made during the loop are kept for the next job.
            List<RetryCallback> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<>(callbacks);
                callbacks.clear();
            }
            for (RetryCallback callback : snapshot) {
                callback.onRetry(service, params);
            }
            // All callbacks have run on this thread, so the job is finished here and not
            // rescheduled.
            service.jobFinished(params, false);
            // The job has run, so a new one is scheduled for callbacks registered meanwhile,
            // and otherwise the next register schedules it.
            synchronized (this) {
                scheduled = false;
                if (!callbacks.isEmpty()) {
                    addAndSchedule(callbacks.get(0));
                }
            }
        }
    }

    public interface RetryCallback {
        void onRetry(JobService service, JobParameters params);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        boolean handled = false;
        if (params.getJobId() == jobId) {
            registry.notifyCallbacks(this, params);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A stopped job is not rescheduled.
        return false;
    }
}
