/*
 * Drives SearchFacade against a MockWebServer answered by WupTestServer. Each test sends a keyword
 * and waits for the single callback it fires, recorded as keyword|result|viewType on success or as
 * error followed by the code on failure. lastSearchRequest walks the captured packets back from
 * the newest to the latest querySDKData one and returns its request object. This lets the tests
 * check what the facade sent: the flag value, and that session bytes from one answer go out with
 * the next query. The second test maps an empty keyword to code -4, and the keywords fail, http500
 * and nodata to -1, -2 and -3.
 */
package com.tencent.mtt.search;

import android.app.Application;

import com.i.n;
import com.tencent.common.wup.NewsBadgeManager;
import com.tencent.common.wup.WupTestServer;
import com.tencent.mtt.SearchFacade;
import com.tencent.mtt.search.data.IRequestDataCallback;
import com.tencent.mtt.search.net.MTT.VendorSDK_DataReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchFacadeTest {
    private final MockWebServer server = new MockWebServer();
    private final WupTestServer wup = new WupTestServer();
    /**
     * A copy-on-write list lets the callback append entries while the test thread polls and reads
     * them.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private SearchFacade facade;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(wup);
        server.start();
        NewsBadgeManager.setServerUrl(server.url("/wup").toString());
        facade = new SearchFacade(RuntimeEnvironment.getApplication()).init().addRequestDataCallback(new IRequestDataCallback() {
            @Override
            public void onGetDataSuccess(String keyword, String result, int viewType) {
                results.add(keyword + "|" + result + "|" + viewType);
            }

            @Override
            public void onGetDataError(int errorCode) {
                results.add("error " + errorCode);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        facade.release();
        server.shutdown();
    }

    private String request(String text) throws Exception {
        results.clear();
        facade.requestData(text);
        // The list is cleared before each request, so its first entry after the wait is this
        // query's outcome.
        WupTestServer.await(() -> !results.isEmpty());
        return results.get(0);
    }

    private VendorSDK_DataReq lastSearchRequest() {
        // The loop has no end condition, so at least one querySDKData packet must have been
        // captured; with none, the index reaches -1 and get throws.
        for (int i = wup.requests.size() - 1; ; i--) {
            n packet = wup.requests.get(i);
            if (packet.getFuncName().equals("querySDKData")) {
                packet.b("com.tencent.mtt.search.net.MTT");
                return (VendorSDK_DataReq) packet.a("stReq");
            }
        }
    }

    @Test
    public void requestDataDeliversTheServersSuggestions() throws Exception {
        assertEquals("weather|[{\"sTitle\":\"weather 1\",\"sUrl\":\"https://example.com/weather\"}]|2", request("weather"));
        assertEquals(3, lastSearchRequest().flag);

        // the session bytes of the last answer go out with the next query
        assertEquals("news|[{\"sTitle\":\"news 1\",\"sUrl\":\"https://example.com/news\"}]|2", request("news"));
        assertArrayEquals("session-weather".getBytes(), lastSearchRequest().payload);
    }

    @Test
    public void failuresReportTheirErrorCodes() throws Exception {
        assertEquals("error -4", request(""));
        assertEquals("error -1", request("fail"));
        assertEquals("error -2", request("http500"));
        assertEquals("error -3", request("nodata"));
    }
}
