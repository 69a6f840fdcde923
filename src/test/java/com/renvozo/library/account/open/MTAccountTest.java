/*
 * Checks MTAccount's entry points under Robolectric against a local AccountTestServer. The first
 * test stores a token with refresh_time 1, then expects init to refresh it with the stored refresh
 * token and to store the new pair. It also expects init to send the channel to app config and to
 * set the new token as a cookie for hosts in the auth list. The second test checks that login,
 * register and jump each start the web page activity with the client id and the expected page URL
 * in its extra.
 */
package com.renvozo.library.account.open;

import org.robolectric.annotation.Config;
import com.renvozo.library.application.BaseApplication;

import static com.renvozo.library.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.renvozo.library.account.AccountTestServer;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MTAccountTest {
    private final AccountTestServer account = new AccountTestServer();

    @Before
    public void setUp() throws Exception {
        account.start();
    }

    @After
    public void tearDown() throws Exception {
        account.shutdown();
    }

    @Test
    public void initRefreshesTheDueTokenAndHandsItToWebPages() throws Exception {
        String host = account.server.getHostName();
        // The auth list holds the local server's host, so that host is the one that must get the
        // cookie later.
        account.answers.put("/api/web_view_auth/auth_list.json", "{\"meta\":{\"code\":0},\"response\":{\"list\":[\"" + host + "\"]}}");
        // The refresh answer brings both a new access token and a new refresh token; both are
        // checked after init.
        account.answers.put("/oauth/refresh_token.json", "{\"meta\":{\"code\":0},\"response\":{\"access_token\":\"fresh\","
                + "\"refresh_token\":\"r2\",\"expires_at\":4102444800,\"refresh_expires_at\":4102444800,\"refresh_time\":4102444800}}");
        account.answers.put("/init/get_app_config.json", "{\"meta\":{\"code\":0},\"response\":{\"supported_external_platforms\":{\"cmcc\":0,\"ctcc\":0}}}");
        AccountSdkLoginConnectBean old = new AccountSdkLoginConnectBean();
        old.setAccess_token("stale");
        old.setRefresh_token("r1");
        old.setExpires_at(4102444800L);
        // The stored token gets refresh_time 1; the test then expects init to send a refresh
        // request for it.
        old.setRefresh_time(1);
        AccountSdkTokenKeeperUtils.keepAccessToken(old, AccountTestServer.CLIENT_ID);
        // Before init, MTAccount already reads the token that was kept for this client id.
        assertEquals("stale", MTAccount.getAccessToken());

        MTAccount.init(RuntimeEnvironment.getApplication(), "channel-7");

        waitFor(() -> "fresh".equals(MTAccount.getAccessToken()));
        String refresh = account.request("/oauth/refresh_token.json").getBody().readUtf8();
        // The refresh must send the old refresh token and the client id under which the token was
        // kept.
        assertTrue(refresh, refresh.contains("refresh_token=r1") && refresh.contains("client_id=" + AccountTestServer.CLIENT_ID));
        assertEquals("r2", MTAccount.getRefreshAccessToken());
        waitFor(() -> account.request("/init/get_app_config.json") != null);
        // The channel given to init must reach the app-config request as client_channel_id.
        assertTrue(account.request("/init/get_app_config.json").getRequestUrl().toString().contains("client_channel_id=channel-7"));
        // the web pages of the auth list get the new token as a cookie
        waitFor(() -> String.valueOf(CookieManager.getInstance().getCookie("https://" + host + "/")).contains("fresh"));
    }

    @Test
    public void loginRegisterAndJumpOpenTheAccountPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh test starts with no stored token, so the user is not logged in.
        assertFalse(MTAccount.isLogin());

        MTAccount.login(activity, "");
        assertTrue(pageUrl(activity).endsWith("MTAccountWebUI/index.html"));
        // Register with the client id must open the same page with the register route appended.
        MTAccount.register(activity, AccountTestServer.CLIENT_ID);
        assertTrue(pageUrl(activity).endsWith("MTAccountWebUI/index.html#!/register"));
        // Jump appends the given route to index.html as it is.
        MTAccount.jump(activity, "#!/client/dispatch?action=account_appeal");
        assertTrue(pageUrl(activity).endsWith("index.html#!/client/dispatch?action=account_appeal"));
    }

    /**
     * Takes the next started activity, so each call consumes one start; it checks the page class
     * and client id and returns the URL from the parcelable extra stored under the extra class's
     * simple name.
     */
    private static String pageUrl(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountSdkWebViewActivity.class.getName(), intent.getComponent().getClassName());
        AccountSdkExtra extra = intent.getParcelableExtra(AccountSdkExtra.class.getSimpleName());
        assertEquals(AccountTestServer.CLIENT_ID, extra.mCurClientId);
        return extra.url;
    }
}
