package com.renvozo.business.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.callback.VisibilityCallback;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.AdDataManager2.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartupAdClientTest {
    private static final String SETTINGS = "/lua/advertv3/getsetting.json";

    @Before
    public void setUp() throws Exception {
        AdServer.setUp();
        StartupAdClient.getInstance().initStartupAdData(true, 1, 0);
    }

    /**
     * Preloading the splash fetches the Settings from the ad server and keeps them; an answer
     * carrying an error code is not kept.
     */
    @Test
    public void preloadKeepsTheServerSettings() throws Exception {
        AdServer.BODIES.put(SETTINGS, "{\"error_code\":1001}");
        StartupAdClient.getInstance().preloadAdStartup();
        awaitHits(SETTINGS, 1);
        assertEquals(3000, SettingsManager.getSplashDuration3());

        AdServer.BODIES.put(SETTINGS, "{\"dfp_splash_duration\":5,\"splash_delay\":{\"meitu\":0.5,\"other\":1.5}}");
        StartupAdClient.getInstance().preloadAdStartup();
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SettingsManager.getSplashDuration3() == 5000;
            }
        });
        assertEquals(0.5, SettingsManager.getStartUpDelayTime("meitu"), 0);
        assertEquals(1.5, SettingsManager.getStartUpDelayTime("dfp"), 0);
    }

    /**
     * A splash ad on the server: the load answer and its image are fetched and cached, the splash
     * page (AdActivity) is started and the app is told the ad is shown (onPause).
     */
    @Test
    public void splashWithAnAdShowsTheAdPage() throws Exception {
        serveSplashAd();
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> events = start(activity);
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        assertEquals("[pause]", events.toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AdDataManager2.MaterialCacheHelper.isFileCached(AdServer.url("/splash.png")));
    }

    /** A splash without an ad on the server hands the app back (onResume) after asking the server. */
    @Test
    public void splashWithoutAnAdHandsTheAppBack() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> events = start(activity);
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        assertEquals("[resume]", events.toString());
        assertTrue(AdServer.hits("/lua/advertv3/getload.json") >= 1);
    }

    /**
     * Hot start: when the app comes back from the background, the splash ad is loaded again and
     * its page (AdActivity) opened.
     */
    @Test
    public void returnFromBackgroundShowsTheSplashAgain() throws Exception {
        serveSplashAd();
        org.robolectric.shadows.ShadowLog.stream = System.out; com.renvozo.business.ads.common.LogUtils.setEnabled(true);
        StartupAdClient.getInstance().openHotStartup();
        StartupAdClient.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        app.pause().stop();
        app.restart().start().resume();

        final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] started = new Intent[1];
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowApp.getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(AdActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(AdServer.hits("/lua/advertv3/getload.json") >= 1);
    }

    private static void serveSplashAd() {
        String today = com.renvozo.business.ads.core.util.TimeUtils.getCurrentDateString();
        AdServer.BODIES.put("/lua/advertv3/getload.json", "{\"ad_sale_type\":1,\"ad_network_id\":\"meitu\",\"ad_id\":\"7\","
                + "\"date\":\"" + today + "\",\"ad_idea_id_infos\":[{\"ad_idea_id\":\"3\"}],\"ad_data_infos\":[{\"ad_idea_id\":\"3\","
                + "\"ad_data\":{\"render_info\":{\"elements\":[{\"element_type\":2,\"resource\":\"" + AdServer.url("/splash.png")
                + "\"}]}}}]}");
    }

    /** Starts the splash from the activity; the list gets what the app is told. */
    private static List<String> start(Activity activity) {
        final List<String> events = new ArrayList<>();
        StartupAdClient.getInstance().startAdActivity(activity, "com.example.Main", new VisibilityCallback() {
            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onResume() {
                events.add("resume");
            }
        });
        return events;
    }

    private static void awaitHits(final String path, final int hits) throws Exception {
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdServer.hits(path) >= hits;
            }
        });
        Thread.sleep(200);
    }
}
