/*
 * Checks CrashReporter's uncaught exception handler under the plain BaseApplication. After init it
 * records a report according to the configured send policy, then passes the throwable to the
 * handler installed before it. A second init with another policy replaces the config: the handler
 * still forwards, but no report is stored.
 */
package com.renvozo.mtblibcrashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtblibcrashreporter.feedback.CrashReport2;
import com.renvozo.mtblibcrashreporter.feedback.CrashSendPolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Under the plain BaseApplication: the program's start installs its own crash handlers in the background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CrashReporterTest {

    /**
     * Captured when the test instance is made, so tearDown can restore the process-wide handler;
     * otherwise the handlers set here would stay installed for later tests.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /**
     * Fixed version and package values, differing only in send policy; the report content is
     * checked against them.
     */
    private static CrashReporter.Config config(CrashSendPolicy policy) {
        return new CrashReporter.Config.Builder().setVersionName("4.2.0").setVersionCode("420").setFlavor("")
                .setPackageName("com.renvozo.business.ads").setSendPolicy(policy).build();
    }

    @Test
    public void uncaughtExceptionIsRecordedByPolicyThenHandedOn() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Throwable> handedOn = new ArrayList<>();
        // Installed before init so that CrashReporter's handler passes throwables on to it; the
        // list counts how many arrive.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
        CrashReporter.init(app, config(CrashSendPolicy.CrashManagerUserInputAlwaysSend));

        // The installed handler is called directly on the test thread instead of throwing, so the
        // test keeps running and can read the report right after.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        List<CrashReport2> reports = CrashReporter.getCrashReports(app);
        assertEquals(1, reports.size());
        // The title is the exception's class name, the summary its message, and the content holds
        // the package and version header plus stack frames from this test.
        assertEquals("java.lang.IllegalStateException", reports.get(0).getTitle());
        assertEquals("boom", reports.get(0).getSummary());
        assertTrue(reports.get(0).getContent().contains("Package: com.renvozo.business.ads\nVersion: 4.2.0 (420)"));
        assertTrue(reports.get(0).getContent().contains("at com.renvozo.mtblibcrashreporter.CrashReporterTest"));

        // A later init swaps the config: with DontSend nothing is kept, and the crash is still handed on.
        CrashReporter.init(app, config(CrashSendPolicy.CrashManagerUserInputDontSend));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("kept out"));

        // Still one report: the RuntimeException was not stored under DontSend.
        assertEquals(1, CrashReporter.getCrashReports(app).size());
        // Both throwables reached the earlier handler, one per policy.
        assertEquals(2, handedOn.size());
    }
}
