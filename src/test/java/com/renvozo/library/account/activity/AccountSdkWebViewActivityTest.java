package com.renvozo.library.account.activity;

import static com.renvozo.library.account.AccountTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvozo.library.account.AccountTestServer;
import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The account H5 pages: the local module page in the web view and the page's mtcommand calls. */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkWebViewActivityTest {
    /**
     * Local server for the SDK's requests; it is started in setUp and shut down in tearDown, so
     * each test gets a fresh one.
     */
    private final AccountTestServer account = new AccountTestServer();
    /**
     * EventBus delivers on the posting thread, which may not be the test thread, so a thread-safe
     * list lets the test read events while another thread adds them.
     */
    private final List<AccountSdkLoginSuccessEvent> events = new CopyOnWriteArrayList<>();
    private BaseAccountSdkWebViewActivity activity;
    private WebView webView;

    /**
     * Receives login events only while this instance is registered, between setUp and tearDown;
     * EventBus requires the method to be public.
     */
    @Subscribe
    public void onLogin(AccountSdkLoginSuccessEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        account.start();
        EventBus.getDefault().register(this);
        // the page's loading view loops its animation for ever: draw frames only as the clock moves
        ShadowChoreographer.setPaused(true);
        // The storage state is set for every test here, before any page is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the account page as the host does and waits for the module page to load. */
    private void open(boolean invisible) throws Exception {
        // A plain activity stands in for the host app, so the page's start intent can be read back
        // from its shadow instead of being launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The invisible path goes through startAccountFunction and must open the trans variant;
        // the visible path goes through MTAccount.login and must open the normal page.
        if (invisible) {
            AccountSdkWebViewActivity.startAccountFunction(host, AccountTestServer.CLIENT_ID, "", "#!/safety", true);
        } else {
            MTAccount.login(host, "");
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<? extends BaseAccountSdkWebViewActivity> page =
                invisible ? AccountSdkWebViewTransActivity.class : AccountSdkWebViewActivity.class;
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The page is built from the exact intent the SDK produced, so its extras are the ones a
        // real launch would carry.
        activity = Robolectric.buildActivity(page, intent).setup().get();
        webView = (WebView) ((CommonWebView) activity.findViewById(R.id.accountsdk_scroll_webview)).getView();
        // the module zip is unpacked from the assets, then its page is loaded
        waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("MTAccountWebUI/index.html"));
        // The loaded URL's path must name a file that exists on disk, which proves the page comes
        // from the unpacked module and not from a remote address.
        assertTrue(new File(Uri.parse(shadowOf(webView).getLastLoadedUrl()).getPath()).isFile());
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        account.shutdown();
    }

    /** What the page does: navigate to an mtcommand address. */
    private void page(String command) throws Exception {
        // A true return means the web view client consumed the mtcommand address instead of
        // letting the web view navigate to it; false fails the test at once.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mtcommand://" + command));
        waitFor(() -> true);
    }

    @Test
    public void pageCommandsSetTheTitleLogInAndClose() throws Exception {
        open(false);
        // The title text arrives URL-encoded, so the expected title proves the command's query
        // value is decoded before it is shown.
        page("accountSetWebViewTitle?text=My%20account");
        assertEquals("My account", ((TextView) activity.findViewById(R.id.tvw_title)).getText().toString());

        String login = AccountTestServer.loginAnswer("5005", "web-token");
        // Builds the login data from the server's canned answer: 12 skips the 11 characters of
        // "response": plus the opening brace, and length()-1 drops the answer's final brace. For
        // {"meta":{},"response":{"a":1}} this gives {"platform":"phone","a":1}, which holds only
        // while response is the answer's last member.
        String data = "{\"platform\":\"phone\"," + login.substring(login.indexOf("\"response\":") + 12, login.length() - 1);
        page("accountLoginConnect?type=1&data=" + Uri.encode(data));
        // Exactly one event: the single accountLoginConnect command must not post a login more
        // than once.
        assertEquals(1, events.size());
        assertEquals("web-token", MTAccount.getAccessToken());
        assertEquals("5005", MTAccount.getUserId());

        page("accountCloseWebView");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedRegionAndDateGoBackToThePage() throws Exception {
        open(false);
        page("accountSelectRegion");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountSdkChooseCityActivity.class.getName(), started.intent.getComponent().getClassName());
        AccountSdkPlace place = new AccountSdkPlace(156, 440000, 440300);
        place.country.name = "China";
        // Delivers the picked place to the page activity as the city picker's result, using the
        // same intent the activity started.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountSdkChooseCityActivity.EXTRA_PLACE, place));
        // The picked place goes back to the page as a javascript: URL loaded into the web view,
        // with its codes as JSON strings.
        String posted = shadowOf(webView).getLastLoadedUrl();
        assertTrue(posted, posted.startsWith("javascript:WebviewJsBridge.postMessage({handler: null,data: {"));
        assertTrue(posted, posted.contains("\"country\":\"156\"") && posted.contains("\"city\":\"440300\""));

        // The requested date is prefilled in the dialog's title; submitting posts it back through
        // the same bridge call as the region.
        page("accountSelectDate?date=2000-02-29");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2000-02-29", ((TextView) dialog.findViewById(R.id.tV_Select_Date_Title)).getText().toString());
        dialog.findViewById(R.id.btn_Select_Date_Submit).performClick();
        assertEquals("javascript:WebviewJsBridge.postMessage({handler: null,data: {date:'2000-02-29'}});",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void invisiblePageShowsItselfWhenThePageAsks() throws Exception {
        open(true);
        // The trans variant opens its root view invisible and must only show it when the page
        // asks.
        View page = activity.findViewById(R.id.accountsdk_web_root_rl);
        assertEquals(View.INVISIBLE, page.getVisibility());
        page("accountNeedShowWebView");
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void idCardCommandsOpenTheIdCardCameraAndAlbum() throws Exception {
        open(false);
        // Grants write access and gives StatFs figures for the external storage directory, so the
        // camera and album commands get past their storage checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        // The camera command must start the ID-card camera for a result, not return straight away.
        page("openCamera?type=idcard-front");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountSdkCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        page("openAlbum?type=idcard-front");
        // the ID-card album's request, whose result goes to the ID-card crop
        assertEquals(0x171, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void recreatedPageHoldsOneWebFragment() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MTAccount.login(host, "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Bundle saved = new Bundle();
        // Runs a full lifecycle and keeps the saved state in the bundle; the fragment manager's
        // saved fragments go into it as well.
        Robolectric.buildActivity(AccountSdkWebViewActivity.class, intent).setup().saveInstanceState(saved).pause().stop().destroy();
        // the system makes the page again from its saved state, as after a rotation
        activity = Robolectric.buildActivity(AccountSdkWebViewActivity.class, intent).setup(saved).get();
        // Counts web fragments after the restore, which restores the saved one; the page must not
        // add a second on top of it.
        int fragments = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountSdkWebViewFragment) {
                fragments++;
            }
        }
        assertEquals(1, fragments);
    }
}
