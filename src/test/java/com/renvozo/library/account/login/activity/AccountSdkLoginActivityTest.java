/*
 * Drives the phone-number and SMS-code login screen under Robolectric against a local
 * AccountTestServer that answers the code and token requests. The first test types a number, sends
 * the code, types the code, and checks the requests sent and the account state MTAccount reports
 * afterwards. The second test toggles between the one-tap form and the phone form and counts token
 * requests to make sure only one login is sent. Login completion is detected through EventBus
 * events collected into a thread-safe list.
 */
package com.renvozo.library.account.login.activity;

import static com.renvozo.library.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.renvozo.library.account.AccountTestServer;
import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.login.util.AccountSdkLoginCMCCUtil;
import com.renvozo.library.account.open.MTAccount;

import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountSdkLoginActivityTest {
    private final AccountTestServer account = new AccountTestServer();
    /**
     * Filled on whichever thread EventBus posts from and read by the test thread, hence a
     * copy-on-write list.
     */
    private final List<AccountSdkLoginSuccessEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onLogin(AccountSdkLoginSuccessEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        account.start();
        // Canned answers are keyed by request path; both endpoints answer for every test in this
        // class.
        account.answers.put("/common/login_verify_code.json", "{\"meta\":{\"code\":0}}");
        // The token answer fixes the user id 1001 and token sms-token that the first test later
        // expects from MTAccount.
        account.answers.put("/oauth/access_token.json", AccountTestServer.loginAnswer("1001", "sms-token"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        account.shutdown();
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        AccountSdkLoginDataBean bean = new AccountSdkLoginDataBean();
        // Type 0 is the login data both tests use to open the screen.
        bean.setType(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSdkLoginActivity.class)
                .putExtra("accountSdkLoginDataBean", bean);
        AccountSdkLoginActivity activity = Robolectric.buildActivity(AccountSdkLoginActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("13800138000");
        // The confirm checkbox is ticked before the send click; the test relies on the code
        // request following the click.
        activity.cbLoginConfirm.setChecked(true);
        activity.findViewById(R.id.tv_login_verify).performClick();
        waitFor(() -> account.request("/common/login_verify_code.json") != null);
        RecordedRequest code = account.request("/common/login_verify_code.json");
        // The form body must carry the typed number as the phone field.
        assertTrue(code.getBody().readUtf8().contains("phone=13800138000"));

        ((EditText) activity.findViewById(R.id.et_login_verify)).setText("123456");
        waitFor(() -> !events.isEmpty());
        String body = account.request("/oauth/access_token.json").getBody().readUtf8();
        // The body is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(body, body.contains("verify_code=123456") && body.contains("grant_type=phone_login_by_login_verify_code"));
        assertEquals("sms-token", MTAccount.getAccessToken());
        assertTrue(MTAccount.isLogin());
        assertEquals("1001", MTAccount.getUserId());
        // The stored user message must hold the profile from the canned answer, not only the
        // token.
        assertTrue(MTAccount.getUserMessage().contains("\"screen_name\":\"user1001\""));
    }

    @Test
    public void phoneFormShownAgainAfterOneTapSendsOneLogin() throws Exception {
        // A non-empty masked number is set beforehand, so the screen has a one-tap form to switch
        // from.
        AccountSdkLoginCMCCUtil.SECURITY_PHONE = "138****5678";
        AccountSdkLoginDataBean bean = new AccountSdkLoginDataBean();
        bean.setType(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSdkLoginActivity.class)
                .putExtra("accountSdkLoginDataBean", bean);
        AccountSdkLoginActivity activity = Robolectric.buildActivity(AccountSdkLoginActivity.class, intent).setup().get();

        // the switch goes from the one-tap form to the phone form, back, and to the phone form again
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.iv_login_switch).performClick();
        }
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.et_login_verify)).setText("123456");
        waitFor(() -> !events.isEmpty());
        // Gives any extra login request time to reach the server before the requests are counted.
        Thread.sleep(500);
        int logins = 0;
        for (RecordedRequest request : account.requests) {
            // Only token requests count; code requests to the other path are ignored.
            if (request.getRequestUrl().encodedPath().equals("/oauth/access_token.json")) {
                logins++;
            }
        }
        assertEquals(1, logins);
    }
}
