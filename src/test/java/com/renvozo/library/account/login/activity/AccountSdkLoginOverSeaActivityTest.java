/*
 * Robolectric tests drive the overseas email login sheet against a local AccountTestServer. Each
 * test sets the server's answer for the token endpoint, fills the email and password fields and
 * clicks the login button. It then checks one or more of: the recorded request body, the login
 * success events collected from EventBus, the stored token and user id, and the dialog and page
 * that follow. setUp starts the server, sets the abroad flag and registers the test instance as a
 * subscriber before any activity is built. tearDown undoes the registration and stops the server.
 */
package com.renvozo.library.account.login.activity;

import static com.renvozo.library.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.renvozo.library.account.AccountTestServer;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.open.MTAccount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountSdkLoginOverSeaActivityTest {
    private final AccountTestServer account = new AccountTestServer();
    /**
     * waitFor lambdas read this list while onLogin may be adding to it; a CopyOnWriteArrayList
     * lets the read go on during an addition.
     */
    private final List<AccountSdkLoginSuccessEvent> events = new CopyOnWriteArrayList<>();

    /**
     * EventBus calls this for each AccountSdkLoginSuccessEvent posted between register in setUp
     * and unregister in tearDown.
     */
    @Subscribe
    public void onLogin(AccountSdkLoginSuccessEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        account.start();
        MTAccount.setAccountIsAbroad(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // JUnit makes a new test instance per test, so unregistering keeps this instance from
        // collecting events posted during later tests.
        EventBus.getDefault().unregister(this);
        account.shutdown();
    }

    private AccountSdkLoginOverSeaActivity signIn() {
        return signIn("someone@example.com");
    }

    private AccountSdkLoginOverSeaActivity signIn(String email) {
        AccountSdkLoginDataBean bean = new AccountSdkLoginDataBean();
        bean.setType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSdkLoginOverSeaActivity.class)
                .putExtra("accountSdkLoginDataBean", bean);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the fields are filled.
        AccountSdkLoginOverSeaActivity activity = Robolectric.buildActivity(AccountSdkLoginOverSeaActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText("secret123");
        // The method returns right after the click without waiting for the reply; callers wait on
        // events, dialogs or recorded requests themselves.
        activity.findViewById(R.id.tv_login_email).performClick();
        return activity;
    }

    @Test
    public void emailAndPasswordLogIn() throws Exception {
        account.answers.put("/oauth/access_token.json", AccountTestServer.loginAnswer("2002", "mail-token"));
        signIn();
        waitFor(() -> !events.isEmpty());
        // The body is form-encoded, so the '@' of the address appears as %40, hence the expected
        // "someone%40example.com".
        String body = account.request("/oauth/access_token.json").getBody().readUtf8();
        assertTrue(body, body.contains("grant_type=email") && body.contains("email=someone%40example.com"));
        assertEquals("email", events.get(0).platform);
        assertEquals("mail-token", MTAccount.getAccessToken());
        assertEquals("2002", MTAccount.getUserId());
    }

    /** An address typed with capitals is valid too, and goes to the server as typed. */
    @Test
    public void anEmailWithCapitalsLogsIn() throws Exception {
        account.answers.put("/oauth/access_token.json", AccountTestServer.loginAnswer("2003", "caps-token"));
        signIn("Someone@Example.com");
        waitFor(() -> !events.isEmpty());
        // The encoded address keeps its capitals, "Someone%40Example.com", so the address reaches
        // the server unchanged apart from encoding.
        assertTrue(account.request("/oauth/access_token.json").getBody().readUtf8().contains("email=Someone%40Example.com"));
    }

    @Test
    public void loginProtectionOpensTheVerifyPage() throws Exception {
        // The meta code equals the activity's LOGIN_VERIFY_CODE and carries sid "s-9", which the
        // test later expects at the end of the verify page URL.
        account.answers.put("/oauth/access_token.json", "{\"meta\":{\"code\":" + AccountSdkLoginOverSeaActivity.LOGIN_VERIFY_CODE
                + ",\"msg\":\"Verify it is you\",\"sid\":\"s-9\"}}");
        AccountSdkLoginOverSeaActivity activity = signIn();
        // The dialog appears only after the asynchronous reply, so the test waits until one exists
        // and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_sure).performClick();

        // getNextStartedActivity returns the intent started by the confirm click, whose
        // AccountSdkExtra holds the page URL.
        Intent page = shadowOf(activity).getNextStartedActivity();
        AccountSdkExtra extra = page.getParcelableExtra(AccountSdkExtra.class.getSimpleName());
        assertTrue(extra.url, extra.url.endsWith("#!/client/dispatch?action=login_protect_verify&sid=s-9"));
        assertTrue(activity.isFinishing());
        // A protected login posts no success event.
        assertTrue(events.isEmpty());
    }

    /** An answer that comes after the user closed the sheet shows no dialog on it. */
    @Test
    public void anAnswerAfterTheSheetIsClosedShowsNoDialog() throws Exception {
        // An error answer; the test checks that it leads to no dialog once the sheet has been
        // closed.
        account.answers.put("/oauth/access_token.json", "{\"meta\":{\"code\":40719,\"msg\":\"Locked\"}}");
        AccountSdkLoginOverSeaActivity activity = signIn();
        // The sheet is closed right after the click, before the server's reply can arrive.
        activity.findViewById(R.id.iv_login_close).performClick();
        // First wait until the request has reached the server, then 500 ms more so its reply has
        // time to be handled before the assertions.
        waitFor(() -> account.request("/oauth/access_token.json") != null);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
