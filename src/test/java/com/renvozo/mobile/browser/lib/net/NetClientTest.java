/*
 * Runs NetClient against a local MockWebServer and checks what reaches the wire and what ends up
 * in the cache database. Each test queues canned responses and sends a request built by post(). It
 * reads the request back with takeRequest and compares the method, path, headers and body. The
 * first test then reads CacheDbHelper's cache table to see which body was kept for the URL.
 */
package com.renvozo.mobile.browser.lib.net;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvozo.mobile.browser.lib.net.cache.CacheDbHelper;
import com.renvozo.mobile.browser.lib.net.constant.CacheMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    /**
     * A new server is started for every test, so each test sees only its own queued responses.
     */
    private MockWebServer server;
    private NetClient client;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        client = new NetClient.NetClientBuilder().setContext(RuntimeEnvironment.getApplication()).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Points the builder at this test's server with NETWORK_ONLY set. Callers still add parameters
     * or a body before build().
     */
    private NetRequest.NetRequestBuilder post(String path) {
        // The retry count carries the HTTP method: 1 is POST.
        return new NetRequest.NetRequestBuilder().setUrl(server.url(path).toString()).setRequestType(1)
                .setCacheMode(CacheMode.NETWORK_ONLY);
    }

    @Test
    public void postsFormParamsAndKeepsOneFreshCacheRowPerUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("first"));
        server.enqueue(new MockResponse().setBody("second"));
        NetRequest request = post("/api").setContentType("application/x-www-form-urlencoded")
                .addBodyParam("a", "1").addParam("q", "x").build();

        // MockWebServer answers in queue order, so the first execute gets "first" and the second
        // gets "second".
        assertEquals("first", client.execute(request).getBody());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        // addParam lands in the query string, while addBodyParam is form-encoded into the body, as
        // the next assert shows.
        assertEquals("/api?q=x", recorded.getPath());
        assertEquals("a=1", recorded.getBody().readUtf8());
        assertEquals("second", client.execute(request).getBody());

        SQLiteDatabase db = new CacheDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        String cached = null;
        // Polls up to 100 times at 20 ms, about 2 seconds, because the test accepts the cache row
        // being written after execute returns. The loop stops as soon as the row holds the second
        // body.
        for (int i = 0; i < 100 && !"second".equals(cached); i++) {
            Thread.sleep(20);
            Cursor cursor = db.query("cache", new String[]{"data"}, "url=?", new String[]{request.getUrl()}, null, null, null);
            cached = cursor.moveToFirst() ? new String(cursor.getBlob(0)) : null;
            cursor.close();
        }
        assertEquals("second", cached);
        Cursor all = db.query("cache", null, "url=?", new String[]{request.getUrl()}, null, null, null);
        // Two responses for one URL leave exactly one row, so the second write replaced the first
        // instead of adding a row.
        assertEquals(1, all.getCount());
        all.close();
    }

    @Test
    public void jsonBodyGoesAsJsonWithCharset() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        client.execute(post("/json").setJsonBody("{\"k\":1}").build());
        RecordedRequest recorded = server.takeRequest();
        // setJsonBody sends the JSON type with an explicit UTF-8 charset parameter, and sends the
        // string unchanged as the body.
        assertEquals("application/json; charset=UTF-8", recorded.getHeader("Content-Type"));
        assertEquals("{\"k\":1}", recorded.getBody().readUtf8());
    }
}
