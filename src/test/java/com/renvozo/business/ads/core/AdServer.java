/*
 * Runs one loopback MockWebServer for the ad-core tests and points GlobalAdConfig at it once per
 * JVM. Every test calls setUp before making requests: the first call starts the server and
 * initializes the SDK, and every call clears BODIES and HITS, so each test sees only its own
 * bodies and counts. The dispatcher counts each request by its path without the query string. It
 * serves PNG for any path ending in ".png", the body stored in BODIES for other paths, and 404
 * when no body is stored. await pumps the Robolectric main looper while work on background threads
 * completes.
 */
package com.renvozo.business.ads.core;

import com.renvozo.business.ads.analytics.cloud.SdkInitializer;
import com.renvozo.business.ads.core.data.net.config.NetFilter;
import com.renvozo.business.ads.core.data.net.config.NetRequestParams;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The ad server on loopback for the core tests: answers each API path with the body a test sets,
 * and sets the SDK up once against it (GlobalAdConfig keeps its first setup).
 */
final class AdServer {
    /**
     * Response bodies keyed by path without a query string. A body stored under "/x" answers both
     * "/x" and "/x?a=1".
     */
    static final Map<String, String> BODIES = new ConcurrentHashMap<>();
    /**
     * Request counts per path, keyed the same way as BODIES. Concurrent maps are used because the
     * server dispatches requests on its own threads.
     */
    static final Map<String, Integer> HITS = new ConcurrentHashMap<>();
    /**
     * Created on the first setUp and kept for the rest of the JVM; every later setUp reuses it.
     */
    private static MockWebServer server;
    /** A 1x1 PNG, the ads' image material. */
    static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", android.util.Base64.DEFAULT);

    private AdServer() {
    }

    /**
     * synchronized so two callers cannot both see server as null and start two servers.
     */
    static synchronized void setUp() throws Exception {
        // This runs on every call, not only the first, so each test has the current Robolectric
        // application set.
        GlobalAdConfig.setApplication(RuntimeEnvironment.getApplication());
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Everything after the first "?" is dropped, so "/a?b=1" is counted and looked
                    // up as "/a".
                    String path = request.getPath().split("\\?")[0];
                    Integer hits = HITS.get(path);
                    HITS.put(path, hits == null ? 1 : hits + 1);
                    // Images are matched by suffix before BODIES, so no test has to store a body
                    // for ".png" paths, and image paths never return 404.
                    if (path.endsWith(".png")) {
                        return new MockResponse().setBody(new okio.Buffer().write(PNG));
                    }
                    String body = BODIES.get(path);
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                }
            });
            server.start();
            // The analytics cloud settings are not fetched: only the ad server is on this machine.
            SdkInitializer.setNetEnabled(false);
            // url("/") always ends with "/". The substring removes that last character, so the
            // base URL handed to NetRequestParams has no trailing slash.
            String host = server.url("/").toString();
            GlobalAdConfig.initWithConfig(RuntimeEnvironment.getApplication(), "test-channel", "udid", "1.0",
                    new NetRequestParams("test", host.substring(0, host.length() - 1), false,
                            new NetFilter("platform-id", "platform-secret", "platform-key")));
        }
        // Cleared on every call, after the one-time setup, so counts from requests made by a
        // previous test do not carry over.
        BODIES.clear();
        HITS.clear();
    }

    static String url(String path) {
        return server.url(path).toString();
    }

    /**
     * A path that was never requested counts as 0, not null.
     */
    static int hits(String path) {
        Integer hits = HITS.get(path);
        return hits == null ? 0 : hits;
    }

    /**
     * Runs the main looper (its clock standing still, so no timeout fires) until the condition
     * holds (at most 30 s).
     */
    static void await(Callable<Boolean> condition) throws Exception {
        await(0, condition);
    }

    /**
     * Runs the main looper, its clock going tickMs a round, until the condition holds (at most 30 s).
     */
    static void await(long tickMs, Callable<Boolean> condition) throws Exception {
        // The 30 s limit is measured by the wall clock, not by the looper clock, which only moves
        // by tickMs each round.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs the tasks now due and moves the looper clock forward by tickMs. With
            // tickMs 100, a task delayed 500 ms runs on the fifth round; with 0 it never becomes
            // due. The 20 ms sleep gives background threads time to post their results.
            ShadowLooper.idleMainLooper(tickMs, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
