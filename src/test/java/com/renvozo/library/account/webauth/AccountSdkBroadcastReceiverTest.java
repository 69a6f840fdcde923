/*
 * Feeds AccountSdkBroadcastReceiver intents built as a web page's broadcast carries them: a scheme
 * extra plus a JSON data extra. The test registers itself on the default EventBus to catch
 * open-login events and runs a local AccountTestServer to answer the grant call. A login-connect
 * broadcast must exchange the web token for one granted to the app's client id and store the web
 * user's id. An open-app-login broadcast must post its callback event name.
 */
package com.renvozo.library.account.webauth;

import org.robolectric.annotation.Config;
import com.renvozo.library.application.BaseApplication;

import static com.renvozo.library.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.renvozo.library.account.AccountTestServer;
import com.renvozo.library.account.event.AccountSdkWebOpenLoginEvent;
import com.renvozo.library.account.open.MTAccount;

import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Web-to-app account broadcasts: a web login handed to the app, a web page asking for the login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountSdkBroadcastReceiverTest {
    private final AccountTestServer account = new AccountTestServer();
    private final List<String> openLogin = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onOpenLogin(AccountSdkWebOpenLoginEvent event) {
        openLogin.add(event.callbackEvent);
    }

    @Before
    public void setUp() throws Exception {
        account.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The default EventBus lives for the whole process, so unregistering keeps this finished
        // test instance from receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
        account.shutdown();
    }

    /**
     * Calls onReceive directly instead of sending a broadcast, so the receiver runs synchronously
     * on the test thread; the data object goes in as a string extra.
     */
    private static void receive(String scheme, JSONObject data) {
        new AccountSdkBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(AccountSdkBroadcastReceiver.ACTION).putExtra(AccountSdkBroadcastReceiver.EXTRA_SCHEME, scheme)
                        .putExtra(AccountSdkBroadcastReceiver.EXTRA_DATA, data.toString()));
    }

    @Test
    public void webLoginIsTradedForTheAppsOwnToken() throws Exception {
        // other apps' sign-in sends the broadcast: the receiver takes it from outside the app
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getReceiverInfo(new ComponentName(
                RuntimeEnvironment.getApplication(), AccountSdkBroadcastReceiver.class), 0).exported);
        account.answers.put("/oauth/grant_by_client.json", "{\"meta\":{\"code\":0},\"response\":{\"access_token\":\"granted\","
                + "\"refresh_token\":\"rg\",\"expires_at\":4102444800,\"refresh_expires_at\":4102444800,\"refresh_time\":4102444800}}");
        JSONObject web = new JSONObject().put("access_token", "web-token").put("client_id", "web-client").put("platform", "phone")
                .put("user", new JSONObject().put("id", "6006").put("screen_name", "web user"));
        // The login is nested: the "data" field holds the web login JSON as a string, not as a
        // JSON object.
        receive("accountLoginConnect", new JSONObject().put("data", web.toString()));

        // The grant runs asynchronously, so the test polls until the stored access token becomes
        // the granted one.
        waitFor(() -> "granted".equals(MTAccount.getAccessToken()));
        RecordedRequest grant = account.request("/oauth/grant_by_client.json");
        // The grant request is authenticated with the web token and names the test client id as
        // the client to grant the token to.
        assertEquals("web-token", grant.getHeader("Access-Token"));
        assertTrue(grant.getBody().readUtf8().contains("to_grant_client_id=" + AccountTestServer.CLIENT_ID));
        assertEquals("6006", MTAccount.getUserId());

        // The open-login event is checked right after receive without any wait, so it is posted
        // synchronously.
        receive("accountWebOpenAppLogin", new JSONObject().put("callbackEvent", "onAppLogin"));
        assertEquals("[onAppLogin]", openLogin.toString());
    }
}
