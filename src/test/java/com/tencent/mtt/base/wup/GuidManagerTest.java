/*
 * Checks GuidManager's first start and a restart against a MockWebServer whose dispatcher is a
 * WupTestServer, with NewsBadgeManager pointed at its /wup url. A fresh manager starts with an
 * invalid, all-zero guid and gets the server's guid through exactly one request. A second manager,
 * built the same way, then reads that guid back from storage without making another request.
 */
package com.tencent.mtt.base.wup;

import android.app.Application;

import com.tencent.common.wup.NewsBadgeManager;
import com.tencent.common.wup.WupTestServer;
import com.tencent.mtt.ContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuidManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final WupTestServer wup = new WupTestServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(wup);
        server.start();
        NewsBadgeManager.setServerUrl(server.url("/wup").toString());
        ContextHolder.initAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A manager as the process would build it at start, loading from this test's stores. */
    private static GuidManager newManager() throws Exception {
        // Reflection reaches the declared no-argument constructor even if it is not public, so
        // each call yields a new manager that loads state as it would at process start.
        Constructor<GuidManager> c = GuidManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void getGuidRequestsOneFromTheServerAndStoresIt() throws Exception {
        final GuidManager manager = newManager();
        assertFalse(manager.isGuidValid());
        assertTrue(manager.isAllZero(manager.getGuid()));
        // Blocks until the guid turns valid, which happens once the test server has answered.
        WupTestServer.await(manager::isGuidValid);

        assertArrayEquals(wup.guid, manager.getGuid());
        assertEquals("0102030405060708090a0b0c0d0e0f10", manager.getGuidString());
        // The whole fetch took exactly one request to the server.
        assertEquals(1, server.getRequestCount());
        // the request is over, so a new one may start
        assertNotNull(manager.createRequest(0, null));

        // the next start loads the stored pair and asks the server nothing
        GuidManager next = newManager();
        assertTrue(next.isGuidValid());
        assertArrayEquals(wup.guid, next.getGuid());
        assertEquals(1, server.getRequestCount());
    }
}
