/*
 * Checks a manual update check. BrowserUpdateUtils, pointed at a MockWebServer through
 * DebugConfig.setServer, must request /package/checkversion.json with the package name and
 * is_manual=1. On an answer with a higher version code, it must show a dialog whose message is the
 * release notes.
 */
package com.renvozo.mobile.browser.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserUpdateUtilsTest {
    /**
     * One server per test instance, shut down and unregistered from DebugConfig in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        DebugConfig.setServer(null);
        server.shutdown();
    }

    @Test
    public void aNewerVersionOnTheUpdateServerIsOffered() throws Exception {
        // The answer offers version_code 999 with notes "Faster pages"; it is queued before start
        // so the first request receives it.
        server.enqueue(new MockResponse().setBody("{\"status\":1000,\"package_name\":\"com.android.browser\","
                + "\"version_code\":999,\"version_name\":\"9.9\",\"release_notes\":{\"notes\":\"Faster pages\"},"
                + "\"full_path\":\"http://127.0.0.1/browser.apk\",\"full_size\":10}"));
        server.start();
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        DebugConfig.setServer(server.url("/").toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The true argument marks the check as manual, which the request carries as is_manual=1.
        BrowserUpdateUtils.getInstance().checkUpdateFromActivity(activity, true);

        // takeRequest waits up to 10 seconds and returns null on timeout, so a check that never
        // reached the server fails here.
        HttpUrl asked = server.takeRequest(10, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/package/checkversion.json", asked.encodedPath());
        assertEquals("com.android.browser", asked.queryParameter("package_name"));
        assertEquals("1", asked.queryParameter("is_manual"));
        AlertDialog dialog = null;
        // Polls up to 200 times, idling the main looper and sleeping 20 ms after each miss, until
        // the dialog appears.
        for (int i = 0; i < 200 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The message is release_notes.notes from the answer.
        assertEquals("Faster pages", shadowOf(dialog).getMessage().toString());
        // The singleton outlives the test, so it is released at the end.
        BrowserUpdateUtils.getInstance().release();
    }

}
