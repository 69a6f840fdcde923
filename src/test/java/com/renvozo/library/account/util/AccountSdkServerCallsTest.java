/*
 * Exercises the account SDK's server calls against a local AccountTestServer whose canned answers
 * are keyed by request path. Each test starts from a stored login with access token "t1" and
 * refresh token "r1" for the test client id, and shuts the server down afterwards. Asynchronous
 * calls report into a shared results list that the test polls with waitFor. Recorded requests are
 * then read back to check their headers and bodies. The tests cover refresh and revocation, the
 * offline check, device credibility, signed statistics, and granting a token to a second client.
 */
package com.renvozo.library.account.util;

import static com.renvozo.library.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.account.AccountTestServer;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountCommonResult;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.open.MTAccount;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Token refresh, offline check, device credibility and statistics against the account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkServerCallsTest {
    private final AccountTestServer account = new AccountTestServer();
    /**
     * The callbacks of the asynchronous calls add to this list while the test thread polls it, so
     * it needs a list that allows concurrent access.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        account.start();
        // The login is seeded straight into the token store rather than through a sign-in, so
        // every test begins with t1 stored under the test client id.
        AccountSdkLoginConnectBean bean = new AccountSdkLoginConnectBean();
        bean.setAccess_token("t1");
        bean.setRefresh_token("r1");
        bean.setExpires_at(4102444800L);
        AccountSdkTokenKeeperUtils.keepAccessToken(bean, AccountTestServer.CLIENT_ID);
    }

    @After
    public void tearDown() throws Exception {
        account.shutdown();
    }

    /**
     * Turns the callback's code into text and blocks until one arrives; callers must clear results
     * before calling again, or waitFor returns at once on the old entry.
     */
    private void refresh() throws Exception {
        AccountSdkRefreshTokenUtil.refreshToken(AccountTestServer.CLIENT_ID, (code, des) -> results.add(code + ""));
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void refreshTokenStoresTheNewTokenAndDropsARevokedOne() throws Exception {
        account.answers.put("/oauth/refresh_token.json", "{\"meta\":{\"code\":0},\"response\":{\"access_token\":\"t2\","
                + "\"refresh_token\":\"r2\",\"expires_at\":4102444800,\"refresh_expires_at\":4102444800}}");
        refresh();
        // A successful refresh reports 10001 to the callback, not the meta code 0 from the reply,
        // and replaces the stored access token with t2.
        assertEquals("[10001]", results.toString());
        assertEquals("t2", MTAccount.getAccessToken());
        // The refresh request still carries the old token t1 in its Access-Token header, so the
        // call is authenticated with the token being replaced.
        assertEquals("t1", account.request("/oauth/refresh_token.json").getHeader("Access-Token"));

        // 10109: the refresh token was revoked, so the stored login goes
        results.clear();
        account.answers.put("/oauth/refresh_token.json", "{\"meta\":{\"code\":10109,\"error\":\"revoked\"}}");
        refresh();
        assertEquals("[10109]", results.toString());
        assertFalse(MTAccount.isLogin());
    }

    @Test
    public void offlineCheckReportsWhereTheAccountWasSignedInElse() {
        account.answers.put("/account/check_offline.json", "{\"meta\":{\"code\":0},\"response\":{\"offline\":1,"
                + "\"text\":\"Signed in on another phone\",\"data\":{\"login_device_name\":\"Pixel\"}}}");
        final AccountSdkCheckOfflineBean[] found = new AccountSdkCheckOfflineBean[1];
        // No wait follows this call: the listener has already run by the time requestCheckOffline
        // returns, otherwise found[0] would still be null on the next line.
        AccountSdkCheckOfflineUtil.requestCheckOffline(new MTAccount.OnCheckOfflineListener() {
            public void onSuccess(AccountSdkCheckOfflineBean bean) { found[0] = bean; }
            public void onFail() { results.add("fail"); }
            public void onException(Exception e) { results.add("exception"); }
        });
        assertEquals("Pixel", found[0].getResponse().getData().getLogin_device_name());

        // A reply with offline 0 goes to onFail, not onSuccess, even though its meta code is 0, so
        // only "fail" is recorded.
        account.answers.put("/account/check_offline.json", "{\"meta\":{\"code\":0},\"response\":{\"offline\":0}}");
        AccountSdkCheckOfflineUtil.requestCheckOffline(new MTAccount.OnCheckOfflineListener() {
            public void onSuccess(AccountSdkCheckOfflineBean bean) { results.add("success"); }
            public void onFail() { results.add("fail"); }
            public void onException(Exception e) { results.add("exception"); }
        });
        assertEquals("[fail]", results.toString());
    }

    @Test
    public void deviceCredibilityAndStatisticsAreSentSigned() throws Exception {
        account.answers.put("/common/is_device_credibility.json", "{\"meta\":{\"code\":0,\"msg\":\"trusted\"}}");
        // The credibility check returns its result directly instead of through a callback; the
        // token passed in is sent as the Access-Token header.
        AccountCommonResult result = AccountSdk.isDeviceCredibilityOnLogined(MTAccount.getAccessToken());
        assertTrue(result.isSuccess());
        assertEquals("t1", account.request("/common/is_device_credibility.json").getHeader("Access-Token"));

        // Statistics go out asynchronously, hence the wait for the recorded request; passing the
        // body as the assertion message prints it if the label or signature fields are missing.
        AccountStatisApi.requestStatics("4", "3", "C4A3L1", "1");
        waitFor(() -> account.request("/statistics/client_log.json") != null);
        RecordedRequest statistics = account.request("/statistics/client_log.json");
        String body = statistics.getBody().readUtf8();
        assertTrue(body, body.contains("label=C4A3L1") && body.contains("sig=") && body.contains("sigTime="));
    }

    @Test
    public void tokenTransformedToAnotherClientIsReadForThatClient() throws Exception {
        account.answers.put("/oauth/grant_by_client.json", "{\"meta\":{\"code\":0},\"response\":{\"access_token\":\"other-t\","
                + "\"refresh_token\":\"other-r\",\"expires_at\":4102444800,\"refresh_expires_at\":4102444800}}");
        // The token is granted to client "2000" with that client's secret; the new token is stored
        // under "2000" while the SDK's own token stays t1.
        AccountSdkRefreshTokenUtil.transformTokenByClientId(MTAccount.getAccessToken(), AccountTestServer.CLIENT_ID,
                AccountSdk.getAppClientSecret(), "2000", "other-secret", new AccountSdk.ITransformTokenCallback() {
                    public void onTransformStart() { }
                    public void onTransFormEnd(int code, String msg) { results.add(code + ""); }
                });
        waitFor(() -> !results.isEmpty());
        assertEquals("[0]", results.toString());
        assertEquals("t1", MTAccount.getAccessToken());
        assertEquals("other-t", AccountSdk.getAccessToken("2000"));
    }
}
