/*
 * Drives the mobile operator one-tap login under Robolectric against a local AccountTestServer.
 * setUp supplies the operator app id and key as metadata, grants the phone-state permission and
 * gives the fake telephony service a line number and SIM operator. The test answers the app-config
 * request with cmcc enabled and waits until init has produced a masked number. It then checks that
 * login opens the one-tap screen, that the screen shows that number, and that its button sends an
 * operator login whose token MTAccount then reports.
 */
package com.renvozo.library.account.login.activity;

import static com.renvozo.library.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.renvozo.library.account.AccountTestServer;
import com.renvozo.library.account.R;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.login.util.AccountSdkLoginCMCCUtil;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountSdkLoginCMCCActivityTest {
    private final AccountTestServer account = new AccountTestServer();
    private final List<AccountSdkLoginSuccessEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onLogin(AccountSdkLoginSuccessEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        account.start();
        Application app = RuntimeEnvironment.getApplication();
        AccountTestServer.putMeta("ACCOUNT_CMCC_APP_ID", "cmcc-app");
        AccountTestServer.putMeta("ACCOUNT_CMCC_APP_KEY", "cmcc-key");
        // The SDK reads the line number and SIM operator through the telephony service, which
        // needs this permission to be granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("13812345678");
        shadowOf(telephony).setSimOperator("46000");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        account.shutdown();
    }

    @Test
    public void oneTapLoginWithTheSimNumber() throws Exception {
        // Enables cmcc and disables ctcc in the app config, so login must choose the cmcc screen.
        account.answers.put("/init/get_app_config.json", "{\"meta\":{\"code\":0},\"response\":{\"supported_external_platforms\":{\"cmcc\":1,\"ctcc\":0}}}");
        account.answers.put("/oauth/access_token.json", AccountTestServer.loginAnswer("3003", "cmcc-token"));
        Application app = RuntimeEnvironment.getApplication();
        MTAccount.init(app, "c");
        // SECURITY_PHONE is filled in the background after init; it must be non-empty before
        // login, or the one-tap screen has no number to show.
        waitFor(() -> !AccountSdkLoginCMCCUtil.SECURITY_PHONE.isEmpty());
        // The expected value keeps the first three and last four digits of the line number set in
        // setUp, 13812345678.
        assertEquals("138****5678", AccountSdkLoginCMCCUtil.SECURITY_PHONE);

        // Login with the application context starts the activity on the application, so its shadow
        // is where the intent is read.
        MTAccount.login(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountSdkLoginCMCCActivity.class.getName(), intent.getComponent().getClassName());
        AccountSdkLoginCMCCActivity activity = Robolectric.buildActivity(AccountSdkLoginCMCCActivity.class, intent).setup().get();
        assertEquals("138****5678", ((TextView) activity.findViewById(R.id.accountsdk_login_cmcc_phone_tv)).getText().toString());
        activity.findViewById(R.id.accountsdk_login_cmcc_btn).performClick();

        waitFor(() -> !events.isEmpty());
        String body = account.request("/oauth/access_token.json").getBody().readUtf8();
        // Only the presence of external_token is checked, not its value.
        assertTrue(body, body.contains("platform=cmcc") && body.contains("grant_type=phone_login_by_operators") && body.contains("external_token="));
        assertEquals("cmcc-token", MTAccount.getAccessToken());
    }
}
