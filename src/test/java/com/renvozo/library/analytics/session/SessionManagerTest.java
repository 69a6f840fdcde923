/*
 * Wires a SessionCollector, built from an Analytics config, as an observer of a SessionManager,
 * and records the collector's start and stop callbacks as strings. Lifecycle calls go to the
 * manager directly instead of coming from running activities. Background work runs through
 * TaskExecutor, so flush() posts an empty task and waits for it, relying on tasks running in
 * order. The Robolectric clock is moved 31 s at a time to pass the 30 s wait after the app goes to
 * the background.
 */
package com.renvozo.library.analytics.session;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.analytics.AnalyticsClient;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.data.collector.session.SessionCollector;
import com.renvozo.library.analytics.data.collector.session.SessionObserver;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.g.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The activity callbacks as SessionManager turns them into app lifecycle events, and the session
 * SessionCollector keeps across them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SessionManagerTest {
    /**
     * Filled by the observer in the order the callbacks arrive, and compared through its list
     * text.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Returns once the tasks posted before it have run. It waits with no timeout, so a stalled
     * executor blocks the test.
     */
    private static void flush() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        done.await();
    }

    @Test
    public void sessionSurvivesAShortBackgroundAndEndsAfterALongOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The database helper gets its context before the config and collector are built.
        AnalyticsDatabaseHelper.setContext(app);
        Analytics config = Analytics.create(new AnalyticsClient.Builder(app).setAppKey("k").setChannel("1")
                .setPassword("p").setRsaKey("r").setVersion(1));
        SessionCollector sessions = new SessionCollector(config);
        sessions.addObserver(new SessionObserver() {
            public void onStart(DeviceSnapshot session) {
                events.add("start");
            }

            public void onStop() {
                events.add("stop");
            }

            public void onPause() {
            }

            public void onReset() {
            }

            public void onDestroy() {
            }
        });
        SessionManager manager = new SessionManager();
        manager.addObserver(sessions);
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();

        // Two starts followed by one stop still leave one activity started.
        manager.onActivityCreated();
        manager.onActivityStarted(first);
        manager.onActivityStarted(second);
        // One of two activities stops: still in the foreground.
        manager.onActivityStopped();
        flush();
        // 31 s is past the 30 s wait, so a pending session end would have fired by the next flush.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        flush();
        assertEquals("[start]", events.toString());

        // Both stopped, back before the 30 s wait is over: the same session goes on.
        manager.onActivityStopped();
        // The restart comes before the clock moves, so the 31 s pass while the app is in the
        // foreground again.
        manager.onActivityStarted(first);
        flush();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        flush();
        assertEquals("[start]", events.toString());

        // The last activity stops and 31 s pass with no restart, so the collector reports stop
        // exactly once.
        manager.onActivityStopped();
        flush();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        flush();
        assertEquals("[start, stop]", events.toString());
    }
}
