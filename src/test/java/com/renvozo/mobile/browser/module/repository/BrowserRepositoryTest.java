/*
 * Checks that BrowserRepository calls send their arguments as POST form fields to a test server
 * and turn its JSON into response objects, for one successful answer and one error answer.
 * ModuleTestEnv.start returns routes that serve a fixed body per path and keep the request each
 * path received. Results arrive through callbacks and are polled with ModuleTestEnv.await.
 */
package com.renvozo.mobile.browser.module.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.module.repository.response.FeedDetailResponse;
import com.renvozo.mobile.browser.module.repository.response.SocialListsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;


@RunWith(RobolectricTestRunner.class)
public class BrowserRepositoryTest {

    @Test
    public void annotatedCallsPostTheirFieldsAndParseTheAnswer() throws Exception {
        // The lists path answers meta code 0 with one social entry and has_next_page 1; the detail
        // path answers only meta code 20001, with no response object.
        ModuleTestEnv.Routes server = ModuleTestEnv.start()
                .answer("/social/lists.json", "{\"meta\":{\"code\":0},\"response\":{\"has_next_page\":1,\"current_page\":2,"
                        + "\"list\":[{\"social_id\":5,\"social_name\":\"Films\"}]}}")
                .answer("/feed/detail.json", "{\"meta\":{\"code\":20001}}");
        final AtomicReference<SocialListsResponse> lists = new AtomicReference<>();
        final AtomicReference<NetResponse<FeedDetailResponse>> detail = new AtomicReference<>();

        BrowserRepository.getInstance().socialLists(2, 10, new ResponseCallback<SocialListsResponse>() {
            @Override
            public void onFinished(NetResponse<SocialListsResponse> response) {
                // Only the parsed value is kept for the list call; the detail call below keeps the
                // whole NetResponse.
                lists.set(response.getValue());
            }
        });
        SocialListsResponse result = ModuleTestEnv.await(new Callable<SocialListsResponse>() {
            @Override
            public SocialListsResponse call() {
                return lists.get();
            }
        });
        // The raw request recorded for this path; its method is checked by prefix, and the two
        // socialLists arguments are checked by substring as page=2 and count=10.
        String request = server.request("/social/lists.json");
        assertTrue(request, request.startsWith("POST") && request.contains("page=2") && request.contains("count=10"));
        assertTrue(result.isOk());
        // has_next_page 1 and social_id 5 come straight from the canned JSON.
        assertEquals(1, result.getResponse().getHas_next_page());
        assertEquals(5, result.getResponse().getList().get(0).getSocial_id());

        BrowserRepository.getInstance().feedDetail(9, 5, new ResponseCallback<FeedDetailResponse>() {
            @Override
            public void onFinished(NetResponse<FeedDetailResponse> response) {
                detail.set(response);
            }
        });
        NetResponse<FeedDetailResponse> failed = ModuleTestEnv.await(new Callable<NetResponse<FeedDetailResponse>>() {
            @Override
            public NetResponse<FeedDetailResponse> call() {
                return detail.get();
            }
        });
        String detailBody = server.request("/feed/detail.json");
        // feedDetail(9, 5) must send feed_id=9 and social_id=5, so the first argument maps to
        // feed_id and the second to social_id.
        assertTrue(detailBody, detailBody.contains("feed_id=9") && detailBody.contains("social_id=5"));
        // An error answer still reaches the callback as a parsed value whose meta carries the
        // server's code.
        assertEquals(20001, failed.getValue().getMeta().getCode());
    }
}
