/*
 * Checks that OperationSearchEvent.statEvent calls are held back until ten seconds of
 * background-looper time have passed, then reported to a local WupTestServer as two report
 * packets. It also checks that SearchStatManager's private event queue is emptied once those
 * requests are answered. The reports helper counts the captured packets whose function name is
 * report.
 */
package com.tencent.mtt.search;

import android.app.Application;

import com.i.n;
import com.tencent.common.thread.BackgroundThread;
import com.tencent.common.wup.NewsBadgeManager;
import com.tencent.common.wup.WupTestServer;
import com.tencent.mtt.ContextHolder;
import com.tencent.mtt.search.net.MTT.VendorSDK_ReportReq;
import com.tencent.mtt.search.stastics.EventQueue;
import com.tencent.mtt.search.stastics.OperationSearchEvent;
import com.tencent.mtt.search.stastics.SearchStatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OperationSearchEventTest {

    private static int reports(WupTestServer wup) {
        int count = 0;
        for (n packet : wup.requests) {
            count += packet.getFuncName().equals("report") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void statEventsAreSentAsOneBatchTenSecondsAfterTheLast() throws Exception {
        MockWebServer server = new MockWebServer();
        final WupTestServer wup = new WupTestServer();
        server.setDispatcher(wup);
        server.start();
        NewsBadgeManager.setServerUrl(server.url("/wup").toString());
        ContextHolder.initAppContext(RuntimeEnvironment.getApplication());

        OperationSearchEvent.statEvent(OperationSearchEvent.TYPE_CLICK, 3, "first");
        OperationSearchEvent.statEvent(OperationSearchEvent.TYPE_EXPOSURE, 4, "second");
        // After nine seconds of background-looper time it is still too early, and nothing has
        // reached the server.
        shadowOf(BackgroundThread.getLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, reports(wup));
        // One more second reaches the ten-second mark. Sending then goes over the network, so the
        // test polls until two reports arrive rather than asserting at once.
        shadowOf(BackgroundThread.getLooper()).idleFor(Duration.ofSeconds(1));
        WupTestServer.await(() -> reports(wup) == 2);

        assertEquals(2, reports(wup));
        n last = wup.requests.get(wup.requests.size() - 1);
        last.b("com.tencent.mtt.search.net.MTT");
        VendorSDK_ReportReq req = (VendorSDK_ReportReq) last.a("stReq");
        // The last packet carries the second event, with the content and value that were passed to
        // statEvent.
        assertEquals("second", req.items.get(0).content);
        assertEquals(4, req.items.get(0).value);

        // answered requests leave the queue
        Field field = SearchStatManager.class.getDeclaredField("queue");
        field.setAccessible(true);
        final EventQueue queue = (EventQueue) field.get(SearchStatManager.getInstance());
        WupTestServer.await(() -> queue.size() == 0);
        assertEquals(0, queue.size());
        server.shutdown();
    }
}
