/*
 * Robolectric tests that run after WebViewInitializer.initialize. One feeds a host-lookup failure
 * to an MtWebView's client and checks two things: that the wrapped listener hears of it, and that
 * an error page is loaded as data. The other checks that the crash handler installed by initialize
 * logs under MtCrashHandler before it calls the handler that was default before it.
 */
package com.renvozo.mobile.browser.lib.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MtWebViewTest {

    @Test
    public void mainFrameErrorReachesListenerAndShowsTheErrorPage() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewInitializer.initialize(app);
        // Runs anything initialize posted to the main looper before the view is built.
        shadowOf(Looper.getMainLooper()).idle();
        MtWebView view = new MtWebView(app);
        final List<String> failed = new ArrayList<>();
        view.setMtWebViewClient(new DelegatingWebViewClient(new NoOpWebViewListener() {
            @Override
            public void onReceivedError(MtWebView v, int errorCode, String description, String failingUrl) {
                failed.add(errorCode + " " + failingUrl);
            }
        }));

        // The shadow returns the client the view was given, so this call plays the WebView
        // reporting a failed load. ERROR_HOST_LOOKUP is -2, hence the -2 in the expected text.
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://a.example/");

        assertEquals("[-2 http://a.example/]", failed.toString());
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("could not be loaded"));
    }

    /** The crash trace is logged before the handler that was the default, which ends the process, gets it. */
    @Test
    public void anUncaughtExceptionIsLoggedBeforeTheDefaultHandlerRuns() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Boolean> loggedFirst = new ArrayList<>();
        // This handler is set before initialize, so initialize wraps it. When it runs, it records
        // whether the crash log already exists.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> loggedFirst.add(!ShadowLog.getLogsForTag("MtCrashHandler").isEmpty()));
        try {
            WebViewInitializer.initialize(RuntimeEnvironment.getApplication());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            // Restores the JVM-wide handler for later tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals("[true]", loggedFirst.toString());
    }
}
