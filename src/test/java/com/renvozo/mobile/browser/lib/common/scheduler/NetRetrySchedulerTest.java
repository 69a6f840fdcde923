/*
 * Tests how NetRetryScheduler's registry and its JobService work together through the shadow
 * JobScheduler. The tests expect registering a callback to schedule one pending job, and
 * onStartJob with that job's id to run the registered callbacks. The first test checks that
 * registering after a run schedules the job again. The second checks that a callback which
 * registers itself during its own run leaves a pending job and runs again on the next start.
 * JobParameters objects are built by reflection.
 */
package com.renvozo.mobile.browser.lib.common.scheduler;

import com.renvozo.library.application.BaseApplication;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;

import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Both tests run with BaseApplication as the Application instead of the one the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetRetrySchedulerTest {

    /** JobParameters has no public constructor: one is allocated and given its job id. */
    private static JobParameters jobParameters(int jobId) throws Exception {
        // theUnsafe is the static field holding the sun.misc.Unsafe instance; reading it by
        // reflection gives access to that object.
        java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        // allocateInstance creates the object without running any constructor, so every field
        // holds its default value: null, 0 or false.
        JobParameters params = (JobParameters) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, JobParameters.class);
        // Only jobId gets a value; every other field of the parameters stays at its default.
        ReflectionHelpers.setField(params, "jobId", jobId);
        return params;
    }

    @Test
    public void aRetryAfterTheJobRanIsScheduledAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setContext(app);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A one-element array serves as a counter the anonymous callback can change, since
        // captured locals must be effectively final.
        final int[] runs = {0};
        NetRetryScheduler.RetryCallback callback = new NetRetryScheduler.RetryCallback() {
            @Override
            public void onRetry(JobService service, JobParameters params) {
                runs[0]++;
            }
        };
        NetRetryScheduler.RetryRegistry.register(callback);
        // A single registration is expected to leave exactly one pending job.
        assertEquals(1, scheduler.getAllPendingJobs().size());

        JobParameters params = jobParameters(NetRetryScheduler.jobId);
        NetRetryScheduler service = Robolectric.setupService(NetRetryScheduler.class);
        service.onStartJob(params);
        // cancelAll clears the shadow scheduler's pending list, so the next count sees only jobs
        // scheduled after the run.
        scheduler.cancelAll();
        assertEquals(1, runs[0]);

        NetRetryScheduler.RetryRegistry.register(callback);
        // Registering again after the run must schedule a fresh job: the count is 1 even though
        // the list was just cleared.
        assertEquals(1, scheduler.getAllPendingJobs().size());
    }

    @Test
    public void aRetryRegisteredWhileTheJobRunsIsScheduledAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setContext(app);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        final int[] runs = {0};
        NetRetryScheduler.RetryCallback callback = new NetRetryScheduler.RetryCallback() {
            @Override
            public void onRetry(JobService service, JobParameters params) {
                // The first retry fails, so it asks for the next network.
                if (++runs[0] == 1) {
                    // This registration happens while onStartJob is still running the callbacks.
                    NetRetryScheduler.RetryRegistry.register(this);
                }
            }
        };
        NetRetryScheduler.RetryRegistry.register(callback);
        NetRetryScheduler service = Robolectric.setupService(NetRetryScheduler.class);
        // Cleared before the start, so the pending job counted next can only come from the
        // registration made inside the callback.
        scheduler.cancelAll();
        service.onStartJob(jobParameters(NetRetryScheduler.jobId));
        assertEquals(1, scheduler.getAllPendingJobs().size());

        // The second start runs the re-registered callback, so runs reaches 2; since runs is then
        // not 1, the callback does not register again.
        service.onStartJob(jobParameters(NetRetryScheduler.jobId));
        assertEquals(2, runs[0]);
    }
}
