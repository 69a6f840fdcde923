/*
 * Drives the telecom one-tap login, in which the account SDK hands off to CtAuth's AuthActivity
 * and takes its result back. setUp sends both the telecom SDK and the account SDK to the local
 * server: it writes the telecom SDK's domain list, answers its number lookup with encrypted data,
 * and enables ctcc in the app config. It also fakes a telecom SIM operator and a connected mobile
 * network. The test waits for init to finish the lookup, opens the auth page through login, and
 * feeds it a result carrying a token. It then checks the token request sent with that token and
 * the account state MTAccount reports afterwards.
 */
package com.renvozo.library.account.login.util;

import static com.renvozo.library.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;
import cn.com.chinatelecom.account.lib.manage.DomainChecker;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.utils.DefaultShared;

import com.renvozo.library.account.AccountTestServer;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** China Telecom one-tap login: the account SDK's side of CtAuth. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountSdkLoginCTCCUtilTest {
    private final AccountTestServer account = new AccountTestServer();
    private final List<AccountSdkLoginSuccessEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onLogin(AccountSdkLoginSuccessEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        account.start();
        // The app key reaches the auth page as its appId extra; the secret must match the key used
        // to encrypt the lookup answer below.
        AccountTestServer.putMeta("ACCOUNT_CTCC_APP_KEY", "ct-app");
        AccountTestServer.putMeta("ACCOUNT_CTCC_APP_SECRET", "ct-secret");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
        // An active, connected mobile network is set, as the telecom SDK's number lookup goes over
        // mobile data.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        // the telecom SDK's own service addresses point at the local server too
        DefaultShared.putString(app, DomainChecker.KEY_DOMAIN_LIST, new JSONObject().put("result", 0)
                .put("requestUrl", account.server.url("/preGetMobile.do").toString())
                .put("domains", new JSONArray().put(account.server.getHostName())).toString());
        // The lookup data is encrypted with a key made from the same secret put in the metadata,
        // so the SDK can decrypt it into an access code, operator type and masked number.
        account.answers.put("/preGetMobile.do", new JSONObject().put("result", 0).put("data", CryptoUtil.encrypt(
                new JSONObject().put("accessCode", "AC-1").put("operatorType", "CT").put("number", "189****0000").toString(),
                CryptoUtil.createKey("ct-secret"))).toString());
        // Enables ctcc and disables cmcc, so login must go to the telecom auth page.
        account.answers.put("/init/get_app_config.json", "{\"meta\":{\"code\":0},\"response\":{\"supported_external_platforms\":{\"cmcc\":0,\"ctcc\":1}}}");
        account.answers.put("/oauth/access_token.json", AccountTestServer.loginAnswer("4004", "ctcc-token"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        account.shutdown();
    }

    @Test
    public void oneTapLoginThroughTheTelecomPage() throws Exception {
        MTAccount.init(RuntimeEnvironment.getApplication(), "c");
        // GET_PHONE_CTCC becomes true only after init's number lookup has finished; logging in
        // earlier would not reach the telecom page.
        waitFor(() -> AccountSdkLoginCTCCUtil.GET_PHONE_CTCC);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MTAccount.login(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        // The auth page must receive the app key from the metadata as its appId.
        assertEquals("ct-app", intent.getStringExtra("appId"));
        AuthActivity page = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();

        AuthResultModel result = new AuthResultModel();
        // Result code 0 with an access token; the token must reach the server unchanged as
        // external_token.
        result.result = 0;
        result.accessToken = "CT-TOKEN";
        // Passes the result to the SDK as the auth page would, with false and the page as its
        // other two arguments.
        CtAuth.setLoginResult(result, false, page);

        waitFor(() -> !events.isEmpty());
        String body = account.request("/oauth/access_token.json").getBody().readUtf8();
        assertTrue(body, body.contains("platform=ctcc") && body.contains("external_token=CT-TOKEN"));
        assertEquals("ctcc-token", MTAccount.getAccessToken());
    }
}
