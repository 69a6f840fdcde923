/*
 * A MockWebServer dispatcher for tests. Every posted body is decoded and kept in requests, and a
 * reply chosen by servant and function name is encoded back as the HTTP body. A test starts a call
 * through the app code, then calls await, which idles Robolectric's main looper so callbacks
 * posted there run. It then checks requests and the app's state.
 */
package com.tencent.common.wup;

import android.os.Looper;

import com.i.n;
import com.tencent.mtt.base.wup.MTT.GuidRsp;
import com.tencent.mtt.search.net.MTT.VendorSDK_DataReq;
import com.tencent.mtt.search.net.MTT.VendorSDK_DataRsp;
import com.tencent.mtt.search.net.MTT.VendorSDK_ReportRsp;
import com.tencent.util.CipherUtils;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test WUP server: decodes each packet and answers CMD_GUID/getGuid, vendorsdk/querySDKData and
 * vendorsdk/report. Search keyword "fail" answers resultCode -1, "nodata" leaves data null,
 * "http500" answers HTTP 500.
 */
public class WupTestServer extends Dispatcher {
    /**
     * Filled from the mock server's dispatch thread while the test thread reads it, hence the
     * copy-on-write list. It holds every request in arrival order, including one answered with
     * HTTP 500.
     */
    public final List<n> requests = new CopyOnWriteArrayList<>();
    /**
     * The 16 bytes sent back as the guid on every CMD_GUID call; vcode is derived from them each
     * time, so tests can compare against this array.
     */
    public final byte[] guid = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        n req = new n();
        req.decode(request.getBody().readByteArray());
        requests.add(req);
        n rsp = new n();
        rsp.a("", 0);
        if (req.getServantName().equals("CMD_GUID")) {
            GuidRsp g = new GuidRsp();
            g.guid = guid;
            g.vcode = CipherUtils.crypt(new byte[24], guid, 1);
            rsp.a("rsp", g);
        } else if (req.getFuncName().equals("report")) {
            rsp.a("stRsp", new VendorSDK_ReportRsp());
        } else {
            req.b("com.tencent.mtt.search.net.MTT");
            String word = ((VendorSDK_DataReq) req.a("stReq")).keyword;
            // The 500 is returned before any reply packet is built, so that response has no body;
            // the request has already been added to requests.
            if (word.equals("http500")) {
                return new MockResponse().setResponseCode(500);
            }
            VendorSDK_DataRsp d = new VendorSDK_DataRsp();
            d.resultCode = word.equals("fail") ? -1 : 0;
            d.keyword = word;
            d.detail = "[{\"sTitle\":\"" + word + " 1\",\"sUrl\":\"https://example.com/" + word + "\"}]";
            d.flag = 2;
            d.data = word.equals("nodata") ? null : ("session-" + word).getBytes();
            rsp.a("stRsp", d);
        }
        return new MockResponse().setBody(new Buffer().write(rsp.encode()));
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of one idle plus a 10 ms sleep give the 5 s bound. When the condition never
        // holds, the method still returns normally, so the caller has to assert the condition
        // afterwards.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
