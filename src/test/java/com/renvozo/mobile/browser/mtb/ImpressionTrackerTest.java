/*
 * Runs the ad SDK end to end against a MockWebServer. pointTheAdHostsHere points the SDK's ad and
 * report hosts at the server and reports a Wi-Fi network; launch then starts the launcher and
 * builds the window and splash ad it opens, and the test moves those activities through their
 * lifecycles by hand. The dispatcher counts requests by path in hits and serves the splash ad, a
 * settings answer, a plain report answer and an image, while until runs the main looper until a
 * count or view condition holds. The count of ad loads taken before the return from the background
 * shows that exactly one more load follows it.
 */
package com.renvozo.mobile.browser.mtb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.browser.BrowserActivity;
import com.renvozo.business.ads.analytics.cloud.TestConfig;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.data.net.config.NetConfig;
import com.renvozo.business.ads.core.data.net.config.NetRequestParams;
import com.renvozo.business.ads.core.util.TimeUtils;
import com.renvozo.mobile.browser.splash.SplashAdvertisingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad SDK as the program sets it up (Browser.onCreate), its ad and report hosts on a local
 * server: the splash ad at start and at the return from the background, the preload, the reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {
    /**
     * The splash ad request; its hit count measures the cold and hot starts.
     */
    private static final String LOAD = "/lua/advertv3/getload.json";
    private static final String SETTINGS = "/lua/advertv3/getsetting.json";
    /**
     * Served for any path ending in .png, among them the splash ad's image resource.
     */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", android.util.Base64.DEFAULT);

    /**
     * Concurrent, since the server counts on its own threads while the test reads on the main
     * thread.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Class name to the started intent, filled by launch.
     */
    private final Map<String, Intent> started = new HashMap<>();
    private MockWebServer server;
    private ShadowApplication app;

    @Before
    public void pointTheAdHostsHere() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The query is dropped so counts group by path: "/plain?x=1" counts as "/plain".
                String path = request.getPath().split("\\?")[0];
                hits.put(path, hits(path) + 1);
                if (path.endsWith(".png")) {
                    return new MockResponse().setBody(new okio.Buffer().write(PNG));
                }
                // LOAD gets the splash ad, "/plain" gets "T", SETTINGS gets a hot_splash_interval
                // of 0, and every other path gets an empty JSON object.
                return new MockResponse().setBody(path.equals(LOAD) ? splashAd() : path.equals("/plain") ? "T"
                        : path.equals(SETTINGS) ? "{\"hot_splash_interval\":0}" : "{}");
            }
        });
        server.start();
        // The server's base URL without its trailing slash, so API paths can follow it.
        String host = server.url("/").toString().replaceAll("/$", "");
        // The SDK's static initConfig is swapped by reflection for one that keeps its name,
        // enabled flag and filter but uses the local host.
        NetConfig config = ReflectionHelpers.getStaticField(GlobalAdConfig.class, "initConfig");
        ReflectionHelpers.setStaticField(GlobalAdConfig.class, "initConfig",
                new NetRequestParams(config.getName(), host, config.isEnabled(), config.getFilter()));
        // Report traffic is sent to the local host as well.
        TestConfig.TEST_HOST = host;
        TestConfig.useRabbitHost = true;
        app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // on Wi-Fi, where the SDK preloads (Robolectric's default network is 2G)
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the SDK sees Wi-Fi instead of Robolectric's default.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopServer() throws Exception {
        // Shut down after each test so no server outlives it.
        server.shutdown();
    }

    /**
     * The launcher opens the browser window and, over it, the splash ad the server serves; once
     * shown, the settings answer brings the preload index and the reports reach the report server.
     * Back from the background, the browser asks once for the hot-start splash ad.
     * (One test: the SDK binds itself to the first Application of the JVM.)
     */
    @Test
    public void launcherShowsTheServedSplashAdThenTheHotStartAd() throws Exception {
        // When launch returns, the splash ad's intent has been recorded next to the window's.
        ActivityController<BrowserActivity> window = launch();
        assertTrue(started.containsKey(AdActivity.class.getName()));
        // The order follows the system's: the window pauses, the ad is created and resumed, then
        // the window stops.
        window.pause();
        ActivityController<AdActivity> adPage = Robolectric.buildActivity(AdActivity.class,
                started.get(AdActivity.class.getName())).setup();
        AdActivity ad = adPage.get();
        window.stop();
        // A tick of 0 runs ready tasks without moving the clock.
        until("the ad shown", 0, () -> ad.findViewById(R.id.mtb_count_down_view) != null);
        // The count-down starts on its first frame, which Robolectric does not draw by itself.
        ad.findViewById(R.id.mtb_count_down_view).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        until("the preload index asked for", 0, () -> hits("/lua/advertv3/getpreload.json") > 0);
        until("a report sent", 0, () -> hits("/plain") > 0);
        // the ad counts down and hands back to the window
        until("the ad ended", 100, ad::isFinishing);
        // Handing back mirrors the system: the ad pauses, the window restarts and resumes, then
        // the ad stops and is destroyed.
        adPage.pause();
        window.restart().resume();
        adPage.stop().destroy();

        // Loads counted so far; the return from the background must add exactly one.
        int loads = hits(LOAD);
        window.pause().stop();
        // Robolectric names a fake referrer; coming back from the recent apps carries none.
        ReflectionHelpers.setField(window.get(), "mReferrer", null);
        window.restart().resume();
        until("the hot-start ad asked for", 0, () -> hits(LOAD) > loads);
        // A further real second, then exact equality, shows that no second hot-start load follows.
        Thread.sleep(1000);
        assertEquals(loads + 1, hits(LOAD));
    }

    /**
     * Starts the launcher and, as the system does, the browser window it opens in its place;
     * {@link #started} gets what it starts (the window and the splash ad).
     */
    private ActivityController<BrowserActivity> launch() throws Exception {
        // setup on the launcher starts two activities, which are collected below.
        ActivityController<SplashAdvertisingActivity> launcher = Robolectric.buildActivity(SplashAdvertisingActivity.class).setup();
        until("the window and the splash ad started", 0, () -> {
            // Drains every started intent each round and keys it by class name.
            for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
                started.put(next.getComponent().getClassName(), next);
            }
            // Two entries: the window and the splash ad.
            return started.size() == 2;
        });
        launcher.pause();
        ActivityController<BrowserActivity> window = Robolectric.buildActivity(BrowserActivity.class,
                started.get(BrowserActivity.class.getName())).setup();
        // The launcher is stopped and destroyed only after the window is up.
        launcher.stop().destroy();
        return window;
    }

    private int hits(String path) {
        Integer n = hits.get(path);
        // A path that was never hit counts 0.
        return n == null ? 0 : n;
    }

    /** Runs the main looper, its clock going tickMs a round, until the condition holds (at most 30 s). */
    private void until(String what, long tickMs, Callable<Boolean> condition) throws Exception {
        // 30 s of real time, however far the looper clock moves.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            // On timeout the message lists every path hit so far.
            assertTrue(what + "; the server was asked for " + hits, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tickMs));
            // The real sleep gives the server and the SDK's background threads time to answer
            // between rounds.
            Thread.sleep(50);
        }
    }

    private String splashAd() {
        // The ad is dated with the SDK's own current date string, its count-down lasts 2 and its
        // one image element points at /splash.png on the local server.
        return "{\"ad_sale_type\":1,\"ad_network_id\":\"meitu\",\"ad_id\":\"7\",\"date\":\"" + TimeUtils.getCurrentDateString()
                + "\",\"ad_idea_id_infos\":[{\"ad_idea_id\":\"3\"}],\"ad_data_infos\":[{\"ad_idea_id\":\"3\",\"ad_data\":{\"ad_imp_type\":3,"
                + "\"render_info\":{\"content_base_size\":\"320x470\",\"extra_configs\":{\"duration\":2},\"elements\":[{\"element_type\":2,"
                + "\"position\":\"0,0,320,470\",\"resource\":\"" + server.url("/splash.png") + "\"}]}}}]}";
    }
}
