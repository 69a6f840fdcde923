/*
 * Exercises FuncManager's feature switches against a local MockWebServer. Before the tests run,
 * DebugConfig points the app at that server, which answers the switch list path with a JSON body
 * and every other path with 404. The test polls until the fetch made at start-up has stored the
 * values, and reads them through getBoolean and getString. It then adds an observer for "night"
 * and calls refresh, expecting the observer to get the cached value.
 */
package com.renvozo.mobile.browser.lib.base.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The program's start (com.android.browser.Browser, the manifest's Application) fetches the switches
 * from the server DebugConfig names, pointed here at a local one before the start.
 */
@RunWith(RobolectricTestRunner.class)
public class FuncManagerTest {
    private static final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void pointTheAppAtALocalServer() throws Exception {
        // the start's other parts ask this server too; only the switches are answered
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the path prefix is compared, so the switch request still matches when it
                // carries a query string.
                return request.getPath().startsWith("/configure/lists.json")
                        ? new MockResponse().setBody("{\"meta\":{\"code\":0},\"response\":{\"night\":\"1\",\"news\":\"0\"}}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Runs in @BeforeClass, so the address is set before the Application for the test is
        // created.
        DebugConfig.setServer(server.url("/").toString());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        DebugConfig.setServer(null);
        server.shutdown();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, idling the main looper each round so that posted
     * callbacks run. This gives about 5 s in total; on timeout it returns quietly and leaves the
     * following assertion to fail.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theStartStoresTheSwitchesAndARefreshNotifiesObserversFromTheCache() throws Exception {
        // The start-up fetch is asynchronous: "news" stays null until the response is stored.
        await(() -> FuncManager.getInstance().getString("news", null) != null);
        // The server sent "night" as the string "1", and the test expects getBoolean to read it as
        // true.
        assertTrue(FuncManager.getInstance().getBoolean("night", false));
        assertEquals("0", FuncManager.getInstance().getString("news", null));

        final List<String> seen = new ArrayList<>();
        FuncManager.getInstance().addListener(new FuncObserver("night", true) {
            @Override
            protected void onValueChanged(String key, String value) {
                seen.add(key + "=" + value);
            }
        });
        // within the two hours the request allows, a refresh is answered from the cache
        FuncManager.getInstance().refresh();
        await(() -> !seen.isEmpty());
        // Only the observed key shows up, with the value 1 stored earlier, so the list prints as
        // [night=1].
        assertEquals("[night=1]", seen.toString());
    }
}
