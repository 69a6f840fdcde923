/*
 * Runs the update check against a local MockWebServer while the active network is mobile data. It
 * waits for the update offer, accepts it, then cancels the mobile-data warning that follows and
 * checks that nothing further happens. The server address reaches the update code through
 * DebugConfig.setServer. The answer arrives asynchronously, so dialogs are found by idling the
 * main looper and polling ShadowAlertDialog.
 */
package com.renvozo.mobile.browser.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The update offer on mobile data (a class of its own: BrowserUpdateUtils is a process-wide
 * singleton whose request queue stays bound to the first test's main looper).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserUpdateMobileDataTest {
    /**
     * One server per test instance; tearDown shuts it down and clears the DebugConfig override so
     * later tests do not target a closed port.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        DebugConfig.setServer(null);
        server.shutdown();
    }

    @Test
    public void cancelOnTheMobileDataWarningStartsNoDownload() throws Exception {
        // The check answer offers version_code 999 with release notes and a download path; it is
        // queued before start so the first request receives it.
        server.enqueue(new MockResponse().setBody("{\"status\":1000,\"package_name\":\"com.android.browser\","
                + "\"version_code\":999,\"version_name\":\"9.9\",\"release_notes\":{\"notes\":\"Faster pages\"},"
                + "\"full_path\":\"http://127.0.0.1/browser.apk\",\"full_size\":10}"));
        server.start();
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        DebugConfig.setServer(server.url("/").toString());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected TYPE_MOBILE one, which makes the update button
        // ask before downloading.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserUpdateUtils.getInstance().checkUpdateFromActivity(activity, true);
        AlertDialog update = null;
        // Polls up to 200 times, idling the main looper each round and sleeping 20 ms after each
        // miss (about 4 s in all) until the offer dialog appears.
        for (int i = 0; i < 200 && update == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            update = ShadowAlertDialog.getLatestAlertDialog();
            if (update == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(update);

        // on mobile data "update" asks first; "cancel" there downloads nothing
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog must be a new one; if the positive button had gone straight on, the
        // offer would still be the latest dialog.
        assertNotSame(update, warning);
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the looper for about 400 ms, so any work posted by the cancel gets a chance to run
        // before the checks.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(warning.isShowing());
        // No toast has been shown after the cancel.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The singleton outlives the test, so it is released at the end.
        BrowserUpdateUtils.getInstance().release();
    }
}
