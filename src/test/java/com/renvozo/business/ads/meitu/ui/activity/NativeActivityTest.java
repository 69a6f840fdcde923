/*
 * Starts a mock ad server whose dispatcher returns a one-ad native page for paths under /native
 * and a bare zero error code for any other path. It points the global ad config at that server,
 * launches NativeActivity through its launch helper from a plain host activity, and rebuilds the
 * activity from the intent the host recorded. It then polls the main looper until the fetched text
 * element appears in the window. Finally it checks both the ad text and the title passed to
 * launch.
 */
package com.renvozo.business.ads.meitu.ui.activity;

import com.renvozo.library.application.BaseApplication;

import static com.renvozo.business.ads.meitu.MeituTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.net.config.NetFilter;
import com.renvozo.business.ads.core.data.net.config.NetRequestParams;
import com.renvozo.business.ads.core.session.AdLoadParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * GlobalAdConfig keeps the first set-up of the JVM; the extra instrumented package gives this test a sandbox of its
 * own, so its set-up (its ad server) and the other ad tests' one do not meet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, instrumentedPackages = "com.renvozo.business.ads.meitu.ui.activity")
public class NativeActivityTest {

    /**
     * Canned page body: one ad entry whose render info holds a single text element placed at 0,0
     * with size 300 by 100. Its text is the one the test searches for later.
     */
    private static final String PAGE = "{\"ad_data_infos\":[{\"ad_idea_id\":\"i1\",\"ad_data\":{\"ad_imp_type\":1,"
            + "\"render_info\":{\"content_base_size\":\"300x100\",\"elements\":[{\"element_type\":3,"
            + "\"position\":\"0,0,300,100\",\"text\":\"Native page ad\"}]}}}]}";

    /** The native landing page fetches its ad from the page url on the ad server and draws it. */
    @Test
    public void nativePageShowsTheAdFetchedFromItsUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only paths under /native get the page, so every other request the activity makes
                // still gets a response body instead of an error.
                return new MockResponse().setBody(request.getPath().startsWith("/native") ? PAGE : "{\"error_code\":0}");
            }
        });
        server.start();
        // A fixed ANDROID_ID is written before the config is set up, so reads of the device id
        // from secure settings return a value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // The base url is built from the mock server's own host and port, so every ad request in
        // this sandbox reaches it.
        GlobalAdConfig.initWithConfig(RuntimeEnvironment.getApplication(), "key", "udid", "1.0",
                new NetRequestParams("test", "http://" + server.getHostName() + ":" + server.getPort(), false,
                        new NetFilter("pid", "secret", "pkey")));
        Activity host = Robolectric.setupActivity(Activity.class);
        AdLoadParams params = new AdLoadParams();
        params.setPositionId(7);
        // launch only starts an intent from host. That intent is read back and used to build the
        // activity below, as the system would.
        NativeActivity.launch(host, "page-1", "/native/page", "Offer", new ReportInfoBean(), "meitu", params);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();

        NativeActivity activity = Robolectric.buildActivity(NativeActivity.class, intent).setup().get();
        View shown = null;
        // The fetch finishes off the main thread, so this loops up to 100 rounds of 50 ms (about 5
        // s) of sleeping and draining the main looper, stopping as soon as the text is found.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            shown = findText(activity.getWindow().getDecorView(), "Native page ad");
        }
        // The server is shut down before the asserts, so it stops whether or not the checks below
        // pass.
        server.shutdown();

        assertTrue("native ad not shown", shown != null);
        // The title argument "Offer" given to launch must appear as visible text in the window.
        assertEquals("Offer", findText(activity.getWindow().getDecorView(), "Offer").getText().toString());
    }
}
