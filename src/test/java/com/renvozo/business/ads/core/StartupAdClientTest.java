package com.renvozo.business.ads.core;

import org.robolectric.annotation.Config;
import com.renvozo.library.application.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.callback.VisibilityCallback;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.AdDataManager2.SettingsManager;
import com.renvozo.business.ads.core.data.net.receiver.NetworkStateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StartupAdClientTest {
    private static final String SETTINGS = "/lua/advertv3/getsetting.json";
    /** The app page the splash hands over to. */
    private static final String JUMP = Activity.class.getName();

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
        // Read first, so the value after the error-coded answer can be compared with it.
        long kept = SettingsManager.getSplashDuration3();
        AdServer.BODIES.put(SETTINGS, "{\"error_code\":1001,\"dfp_splash_duration\":9}");
        StartupAdClient.getInstance().preloadAdStartup();
        awaitHits(SETTINGS, 1);
        assertEquals(kept, SettingsManager.getSplashDuration3());

        // splash_delay is keyed by network; "other" covers networks not named, so dfp gets 1.5.
        // dfp_splash_duration is in seconds and kept in ms: 5 becomes 5000.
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
     * page (AdActivity) is started and the app is told the ad is shown (onPause); the page shows
     * the ad, counts down and opens the app's page.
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
        // Only "pause": the app was told the ad is shown and was not handed back.
        assertEquals("[pause]", events.toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        // The image is cached before the splash page starts.
        assertTrue(AdDataManager2.MaterialCacheHelper.isFileCached(AdServer.url("/splash.png")));

        // The page is built from the intent the app page sent, so it gets that intent's extras.
        final AdActivity page = Robolectric.buildActivity(AdActivity.class, next).setup().get();
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.mtb_count_down_view) != null;
            }
        });
        // The count-down starts on its first frame, which Robolectric does not draw by itself.
        page.findViewById(R.id.mtb_count_down_view).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // A 100 ms tick a round lets the 2 s duration from extra_configs run out, after which the
        // page finishes.
        AdServer.await(100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // When the count-down ends, the page opens the page given as JUMP.
        assertEquals(JUMP, shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A splash without an ad on the server hands the app back (onResume) after asking the server. */
    @Test
    public void splashWithoutAnAdHandsTheAppBack() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> events = start(activity);
        // With no body set, the load answer is a 404 and the app gets "resume". Waiting for the
        // hit first makes sure the server was asked.
        awaitHits("/lua/advertv3/getload.json", 1);
        AdServer.await(100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        assertEquals("[resume]", events.toString());
    }

    /**
     * Hot start: when the app comes back from the background, the SDK counts a hot launch and asks
     * the ad server for the splash again.
     */
    @Test
    public void returnFromBackgroundAsksForTheSplashAgain() throws Exception {
        serveSplashAd();
        // Hot start is turned on before the lifecycle watcher is made.
        StartupAdClient.getInstance().openHotStartup();
        // As in a new process: the client's lifecycle watcher is made for this test's application.
        ReflectionHelpers.setField(StartupAdClient.getInstance(), "lifecycle", null);
        StartupAdClient.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        app.pause().stop();
        // Going to the background alone does not ask for the splash.
        assertEquals(0, AdServer.hits("/lua/advertv3/getload.json"));
        // Robolectric names a fake referrer; coming back from the recent apps carries none.
        ReflectionHelpers.setField(app.get(), "mReferrer", null);
        app.restart().start().resume();

        awaitHits("/lua/advertv3/getload.json", 1);
        // 2 is the startup type counted for a hot launch.
        assertEquals(2, AdDataManager2.HotStartupTracker.getStartupType());
    }

    /**
     * Settings that could not be fetched for want of a network are fetched again by the network
     * receiver once a network is back (its first, sticky broadcast only arms it).
     */
    @Test
    public void networkReceiverFetchesSettingsMissedOffline() throws Exception {
        AdServer.BODIES.put(SETTINGS, "{\"dfp_splash_duration\":4}");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network, the settings fetch cannot go out and is left pending.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingsManager.fetchSettings();
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The first broadcast only arms the receiver, so the server has still not been asked.
        receiver.onReceive(RuntimeEnvironment.getApplication(), change);
        assertEquals(0, AdServer.hits(SETTINGS));

        shadowOf(cm).setActiveNetworkInfo(connected);
        // The network is back, so this broadcast fetches the missed settings.
        receiver.onReceive(RuntimeEnvironment.getApplication(), change);
        awaitHits(SETTINGS, 1);
    }

    /** Settings whose splash_delay is null are kept all the same, with the default delays. */
    @Test
    public void settingsWithANullSplashDelayAreKept() throws Exception {
        AdServer.BODIES.put(SETTINGS, "{\"dfp_splash_duration\":6,\"splash_delay\":null}");
        StartupAdClient.getInstance().preloadAdStartup();
        AdServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SettingsManager.getSplashDuration3() == 6000;
            }
        });
        // With splash_delay null, meitu falls back to the 1.0 default.
        assertEquals(1.0, SettingsManager.getStartUpDelayTime("meitu"), 0);
    }

    /** Turning the screen re-creates the activity; that is no new (cold) start of the app. */
    @Test
    public void rotationIsNoColdStart() throws Exception {
        ReflectionHelpers.setField(StartupAdClient.getInstance(), "lifecycle", null);
        StartupAdClient.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        app.pause().stop();
        // With the referrer cleared as below, the restart counts as a hot launch, type 2.
        ReflectionHelpers.setField(app.get(), "mReferrer", null);
        app.restart().resume();
        assertEquals(2, AdDataManager2.HotStartupTracker.getStartupType());

        app.recreate();
        // Re-creation keeps type 2 rather than counting a cold start.
        assertEquals(2, AdDataManager2.HotStartupTracker.getStartupType());
    }

    private static void serveSplashAd() {
        String today = com.renvozo.business.ads.core.util.TimeUtils.getCurrentDateString();
        // A splash answer for today: image type 3 with a 2 s duration. The image, at a .png path,
        // fills the 320x470 content.
        AdServer.BODIES.put("/lua/advertv3/getload.json", "{\"ad_sale_type\":1,\"ad_network_id\":\"meitu\",\"ad_id\":\"7\","
                + "\"date\":\"" + today + "\",\"ad_idea_id_infos\":[{\"ad_idea_id\":\"3\"}],\"ad_data_infos\":[{\"ad_idea_id\":\"3\","
                + "\"ad_data\":{\"ad_imp_type\":3,\"render_info\":{\"content_base_size\":\"320x470\",\"extra_configs\":{\"duration\":2},\"elements\":[{\"element_type\":2,\"position\":\"0,0,320,470\",\"resource\":\"" + AdServer.url("/splash.png")
                + "\"}]}}}]}");
    }

    /** Starts the splash from the activity; the list gets what the app is told. */
    private static List<String> start(Activity activity) {
        final List<String> events = new ArrayList<>();
        StartupAdClient.getInstance().startAdActivity(activity, JUMP, new VisibilityCallback() {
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
        // A hit is counted when the request arrives, before the client has handled the answer, so
        // the wait lets that handling finish.
        Thread.sleep(200);
    }
}
