/*
 * Checks that an event logged in a non-main process reaches the main process's session. A
 * main-process client is set up through AnalyticsAgent.init, an AnalyticsService is created under
 * Robolectric, and its binder is registered as the answer to bindService. A second client, built
 * with main-process off and multi-process support on, must be a RemoteAnalyticsClient. After an
 * activity starts and the remote client logs an event, exactly one event row must be joined to an
 * open session (state 0) in the shared database.
 */
package com.renvozo.library.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A process other than the main one: its client forwards the activity lifecycle and the events to
 * AnalyticsService, which replays them on the main process's client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RemoteAnalyticsClientTest {
    /**
     * Restored after each test so that a default handler installed while the test ran does not
     * outlive it.
     */
    private final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() throws Exception {
        // Clears the static analytics client and database helper, so the init below is the first
        // one this process sees.
        AnalyticsAgentTest.resetSdk();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    }

    private static AnalyticsClient.Builder builder(Application app) {
        return new AnalyticsClient.Builder(app).setAppKey("browser-key").setChannel("1001").setPassword("secret")
                .setRsaKey("unused").setVersion(1);
    }

    @Test
    public void subProcessEventsReachTheMainProcessSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main process's client.
        AnalyticsAgent.init(builder(app).setMainProcess(true).build());
        AnalyticsService service = Robolectric.setupService(AnalyticsService.class);
        // Maps the service component to the real service's binder, so a bindService for
        // AnalyticsService inside the test process connects to this main-process service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AnalyticsService.class),
                service.onBind(new Intent(app, AnalyticsService.class)));

        AnalyticsClient remote = builder(app).setMainProcess(false).setSupportMultiProcess(true).build();
        assertTrue(remote instanceof RemoteAnalyticsClient);
        // The activity start supplies the lifecycle that the remote client forwards; the query
        // below counts the event only once it is joined to a session in state 0.
        Robolectric.buildActivity(Activity.class).create().start();
        remote.logEvent("remote_event", EventType.ACTION);

        // Polls for up to 200 rounds of 50 ms, idling the main looper each round so that work
        // posted to the main thread gets to run.
        for (int i = 0; i < 200 && count() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one row: the forwarded event was stored once and not duplicated.
        assertTrue(count() == 1);
    }

    private static int count() {
        Cursor c = AnalyticsDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT * FROM t_event e JOIN t_session s ON e.session_id = s.session_id"
                        + " WHERE e.event_id = 'remote_event' AND s.state = 0", null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
