/*
 * Drives the real launch path in Robolectric: the splash activity is built, the intent it starts
 * is checked and used to create BrowserActivity, and every test begins from that window on its
 * home page. Tests then press the window's views or call its controller, and check visibility,
 * started intents, tab counts, settings and recorded analytics events. Network-backed features run
 * against local servers, a MockWebServer with WupTestServer for suggestions and AccountTestServer
 * for sign-in. idle pumps the main looper with short sleeps so that results posted from background
 * threads can land before an assertion.
 */
package com.android.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.business.ads.meitu.MtbAdLinkUtils;
import com.renvozo.business.ads.meitu.data.AdParams;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.business.ads.meitu.ui.activity.WebViewActivity;
import com.renvozo.library.account.AccountTestServer;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.mobile.browser.center.BrowserAccountActivity;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.mobile.browser.MeituAddBookmarkPage;
import com.renvozo.mobile.browser.MeituNavTabView;
import com.renvozo.mobile.browser.ThemeManager;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadActivity;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.splash.SplashAdvertisingActivity;
import com.renvozo.mobile.browser.views.HorizontalListView;
import com.tencent.common.wup.WupTestServer;
import com.tencent.mtt.search.data.SearchPrefs;
import com.yanzhenjie.permission.PermissionActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.renvozo.library.account.AccountTestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser window's jobs from its real start: the launcher opens it, the home page shows its
 * links, a search opens in the tab, back returns home, the tab switcher opens and closes tabs,
 * the address bar lists the search server's suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Kept so that tests can deliver new intents to the same window.
     */
    private ActivityController<BrowserActivity> window;
    private BrowserActivity activity;

    @Before
    public void start() {
        // Granted first so the splash goes straight on to the browser. The permission test denies
        // it to take the other path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashAdvertisingActivity.class).setup();
        // The splash starts the browser itself, and its intent carries the launch extras the
        // window is then built with.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("delay_load", false));
        assertNotNull(next.getStringExtra("launch_mode"));
        window = Robolectric.buildActivity(BrowserActivity.class, next).setup();
        activity = window.get();
        // Lets start-up work posted to the looper run before any test inspects views.
        idle();
    }

    /**
     * Ten rounds of idling with 50 ms sleeps, about half a second in all, so background threads
     * can post back. An interrupt ends it early.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void homePageShowsLinksAndSearchOpensInTab() {
        assertTrue(((Browser) activity.getApplication()).hasBrowserActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_container).getVisibility());
        // A fresh window has exactly one tab.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_bottom_bar_tab_count)).getText().toString());
        // the links come from the bundled header/navigation.json while the server is unreachable
        assertEquals("百度", ((TextView) activity.findViewById(R.id.tv_banner_array1)).getText().toString());

        // the bottom bar's badge dot follows the unread count of the tab badge
        ThemeManager.getInstance().setBadgeCount(ThemeManager.BADGE_TAB, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_tips).getVisibility());
        // Setting the count back to 0 must hide the dot again.
        ThemeManager.getInstance().setBadgeCount(ThemeManager.BADGE_TAB, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_tips).getVisibility());

        // A phrase that is not an address becomes a search. Only the start of the query URL up to
        // the first word is checked, not how the space is encoded.
        activity.getController().loadUrlOrSearch("robolectric browser", true);
        BrowserTab tab = activity.getController().getCurrentTab();
        assertFalse(tab.isHomePage());
        assertTrue(tab.getWebView().getUrl().startsWith("https://www.baidu.com/s?wd=robolectric"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_container).getVisibility());

        // Back on a tab's first page returns the same tab to its home page instead of closing it.
        activity.findViewById(R.id.ll_bottom_bar_back).performClick();
        assertTrue(tab.isHomePage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_container).getVisibility());
    }

    @Test
    public void tabSwitcherOpensAndClosesTabs() {
        activity.findViewById(R.id.ll_bottom_bar_tabs).performClick();
        assertTrue(activity.getUi().isNavScreenShowing());
        // A new tab closes the switcher and becomes current, and idle lets that switch complete.
        activity.findViewById(R.id.ll_new_tab).performClick();
        idle();
        assertFalse(activity.getUi().isNavScreenShowing());
        assertEquals(2, activity.getController().getTabs().size());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_bottom_bar_tab_count)).getText().toString());

        activity.findViewById(R.id.ll_bottom_bar_tabs).performClick();
        activity.findViewById(R.id.ll_close_all_tab).performClick();
        // Close-all asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // closing all tabs leaves one new tab on the home page
        assertEquals(1, activity.getController().getTabs().size());
        assertTrue(activity.getController().getCurrentTab().isHomePage());
        assertFalse(activity.getUi().isNavScreenShowing());
    }

    @Test
    public void menuOpensAndItsEntriesReachTheirPages() {
        activity.findViewById(R.id.ll_bottom_bar_menu).performClick();
        // The second press hides the menu with an animation, so it ends INVISIBLE, not GONE, once
        // idle has run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_bottom_popup_menu).getVisibility());
        activity.findViewById(R.id.ll_bottom_bar_menu).performClick();
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rv_bottom_popup_menu).getVisibility());

        Controller controller = activity.getController();
        // getNextStartedActivity consumes the intent, so the next check sees only the bookmark
        // page's intent.
        controller.openDownloads();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        controller.openUrl("https://example.com/", true);
        // addBookmark passes the current tab's URL to the add page.
        controller.addBookmark();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeituAddBookmarkPage.class.getName(), add.getComponent().getClassName());
        assertEquals("https://example.com/", add.getStringExtra(MeituAddBookmarkPage.EXTRA_URL));
        // the day/night switch: night mode on, and still on at the next start
        controller.toggleNightMode();
        assertTrue(BrowserSettings.getInstance().isNightMode());
        // Switching the manager off directly imitates a fresh start. applySavedNightMode must then
        // restore night mode from the saved setting.
        DayNightManager.getInstance().setNightMode(false);
        BrowserSettings.getInstance().applySavedNightMode();
        assertTrue(BrowserSettings.getInstance().isNightMode());
        controller.exitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPagePushOpensItsPageInATab() {
        // The pushed address is Base64 without line breaks, then URL-encoded as the url parameter
        // of the app's own scheme.
        String page = Base64.encodeToString("https://example.com/push".getBytes(), Base64.NO_WRAP);
        // Delivered to the existing window rather than building a new one.
        window.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mtbrowser://com.android.browser/web_page?url=" + Uri.encode(page))));
        idle();
        BrowserTab tab = activity.getController().getCurrentTab();
        assertFalse(tab.isHomePage());
        assertEquals("https://example.com/push", tab.getUrl());
    }

    /** The ads' links open their screens (types 1 and 5) or this window (web page 2, download 6). */
    @Test
    public void adLinksOpenTheirScreensOrThisWindow() {
        // With checkActivities on, starting an activity that is not declared in the manifest
        // throws, so each started intent must resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(WebViewActivity.class.getName(), openAdLink("type=1&page_id=p1&web_url=http%3A%2F%2Flocalhost%2Fp").getComponent().getClassName());
        assertEquals(NativeActivity.class.getName(), openAdLink("type=5&page_id=n1&page_url=%2Fnative").getComponent().getClassName());
        assertEquals("http://localhost/app.apk", openAdLink("type=6&download_url=http%3A%2F%2Flocalhost%2Fapp.apk").getDataString());
        // The web-page type's intent is fed back into this window, which opens its address in the
        // current tab.
        window.newIntent(openAdLink("type=2&web_url=http%3A%2F%2Flocalhost%2Fpage"));
        idle();
        assertEquals("http://localhost/page", activity.getController().getCurrentTab().getUrl());
    }

    private Intent openAdLink(String link) {
        MtbAdLinkUtils.openLink(activity, Uri.parse("mtec://ad?" + link), new AdParams().setPositionId(1));
        // Consumes the intent started by this link; the callers assume the link started exactly
        // one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabSwitcherPicksClosesAndSwipesAwayTabs() {
        Controller controller = activity.getController();
        BrowserTab first = controller.getCurrentTab();
        // Two more home-page tabs, each made current, for three in all.
        controller.setActiveTab(controller.openTabToHomePage());
        controller.setActiveTab(controller.openTabToHomePage());
        assertEquals(3, controller.getTabs().size());

        // a tap on the first tab picks it
        activity.findViewById(R.id.ll_bottom_bar_tabs).performClick();
        HorizontalListView list = activity.findViewById(R.id.items_listview);
        MeituNavTabView tabView = (MeituNavTabView) list.getChildAt(0);
        // A down and an up at the same point 10 ms apart are a tap, not a drag.
        tabView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tabView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertSame(first, controller.getCurrentTab());
        assertFalse(activity.getUi().isNavScreenShowing());

        // its close button closes the second tab; a long upward swipe closes the third
        activity.findViewById(R.id.ll_bottom_bar_tabs).performClick();
        list = activity.findViewById(R.id.items_listview);
        ((MeituNavTabView) list.getChildAt(1)).findViewById(R.id.iv_tab_close).performClick();
        // Closing animates, and a second of looper time lets the removal finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, controller.getTabs().size());
        // With the second tab gone, child 1 of the list is the former third tab.
        tabView = (MeituNavTabView) list.getChildAt(1);
        // Down at y=600 and up at y=50 make a 550-pixel upward drag, enough to swipe the tab away.
        tabView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 600, 0));
        tabView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 50, 0));
        tabView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, controller.getTabs().size());
        // Removing the other two tabs leaves the picked first tab current.
        assertSame(first, controller.getCurrentTab());
    }

    @Test
    public void typedWordsListTheSearchServersSuggestionsAndATapOpensOne() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new WupTestServer());
        server.start();
        // post falls back to this meta-data value when no URL was set with setServerUrl, so
        // suggestions go to the mock server.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("WUP_SERVER_URL", server.url("/wup").toString());
        activity.findViewById(R.id.search_layout).performClick();
        final ListView list = activity.findViewById(R.id.lv_search_suggest);
        EditText input = activity.findViewById(R.id.et_url_input);
        input.setText("天气");
        // Waits until the server's first answer has filled the list.
        WupTestServer.await(() -> list.getCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("天气 1", list.getItemAtPosition(0));

        // 天 goes to the server, 天气 comes from the SDK's cache at once: the late answer for 天 is not shown
        input.setText("天");
        input.setText("天气");
        WupTestServer.await(() -> "session-天".equals(SearchPrefs.getString("key_search_smartbox_session", null)));
        // The sleep and idle give the late answer time to reach the list before the check.
        Thread.sleep(100);
        idle();
        assertEquals("天气 1", list.getItemAtPosition(0));

        // A null view is enough, because the click is handled by position. It opens the suggestion
        // in the current tab and hides the list.
        list.performItemClick(null, 0, 0);
        assertEquals("https://example.com/天气", activity.getController().getCurrentTab().getWebView().getUrl());
        assertEquals(View.GONE, list.getVisibility());
        server.shutdown();
    }

    @Test
    public void launchersPermissionAskOpensThePermissionActivity() {
        // Overrides the grant from start(). checkActivities makes sure PermissionActivity is
        // declared.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Robolectric.buildActivity(SplashAdvertisingActivity.class).setup();
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheTabSwitcherReportsTheTimeSpentThere() throws Exception {
        final List<AnalyticsEvent> events = new ArrayList<>();
        // Records every event, and is registered before the measured action.
        AnalyticsManager.getInstance().registerProvider(new AnalyticsTrackers.AgentTracker() {
            @Override
            public void track(AnalyticsEvent event) {
                events.add(event);
            }
        });
        activity.findViewById(R.id.ll_bottom_bar_tabs).performClick();
        // Stays in the switcher for a little over a second before leaving.
        Thread.sleep(1100);
        // Back closes the switcher, and the last event recorded must be OtherTime with
        // othertime_type 1.
        activity.onBackPressed();
        assertFalse(activity.getUi().isNavScreenShowing());
        AnalyticsEvent last = events.get(events.size() - 1);
        assertEquals("OtherTime", last.getName());
        assertEquals(1, last.getParams().get("othertime_type"));
    }

    @Test
    public void menuHeaderLeadsToTheAccountPageWhereAPhoneAndCodeSignIn() throws Exception {
        AccountTestServer account = new AccountTestServer().start();
        // A meta code of 0 answers the code request. loginAnswer's values come back later as
        // page-token in the page and user5005 as the name.
        account.answers.put("/common/login_verify_code.json", "{\"meta\":{\"code\":0}}");
        String answer = AccountTestServer.loginAnswer("5005", "page-token");
        account.answers.put("/oauth/access_token.json", answer);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the page's loading view loops its animation for ever: draw frames only as the clock moves
        ShadowChoreographer.setPaused(true);

        activity.findViewById(R.id.ll_bottom_bar_menu).performClick();
        RecyclerView menu = activity.findViewById(R.id.rv_bottom_popup_menu);
        // The first menu row opens the account activity.
        menu.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BrowserAccountActivity> me = Robolectric.buildActivity(BrowserAccountActivity.class, next).setup();
        RecyclerView list = me.get().findViewById(R.id.rv_personal_info);
        // Before sign-in, the header shows the login prompt text.
        assertEquals(me.get().getString(R.string.module_account_login_now), userName(list));
        list.getChildAt(0).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AccountSdkWebViewActivity login = Robolectric.buildActivity(AccountSdkWebViewActivity.class, next).setup().get();
        CommonWebView web = login.findViewById(com.renvozo.library.account.R.id.accountsdk_scroll_webview);
        android.webkit.WebView view = (android.webkit.WebView) web.getView();
        // Waits for the bundled account page to load, so that its file can be read and searched
        // for the commands sent below.
        waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("MTAccountWebUI/index.html"));
        String url = shadowOf(view).getLastLoadedUrl();
        String html = new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), "UTF-8");

        // the page has loaded: it gets the client info, then shows itself
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        // Finishing the bundled page makes the client pass its client info to the page through a
        // loaded URL.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("\"client_secret\""));
        // an outside page it leads to gets none
        view.loadUrl("https://outside.example/");
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://outside.example/");
        assertFalse(shadowOf(view).getLastLoadedUrl().contains("client_secret"));
        // The web view stays invisible until the page sends its ready command.
        assertEquals(View.INVISIBLE, web.getVisibility());
        page(view, html, "accountReadyShowWebView");
        assertEquals(View.VISIBLE, web.getVisibility());

        // its form: the code, then the login, through the app's proxy to the account server
        page(view, html, "httpPost?url=" + Uri.encode("/common/login_verify_code.json") + "&data="
                + Uri.encode("{\"phone_cc\":\"86\",\"phone\":\"13800138000\"}"));
        waitFor(() -> account.request("/common/login_verify_code.json") != null);
        // The proxy forwarded the page's JSON data to the account server as form fields.
        assertTrue(account.request("/common/login_verify_code.json").getBody().readUtf8().contains("phone=13800138000"));
        page(view, html, "httpPost?url=" + Uri.encode("/oauth/access_token.json") + "&data=" + Uri.encode(
                "{\"grant_type\":\"phone_login_by_login_verify_code\",\"phone\":\"13800138000\",\"verify_code\":\"1234\"}"));
        // The token answer is passed back into the page.
        waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("page-token"));
        assertTrue(html.contains("'/common/login_verify_code.json'") && html.contains("'/oauth/access_token.json'"));
        // The +12 skips the 11 characters of the response key and its colon plus the brace that
        // opens its value, and dropping the answer's last character removes its outer closing
        // brace. The result is one object with platform first, then the response's fields.
        String user = "{\"platform\":\"phone\"," + answer.substring(answer.indexOf("\"response\":") + 12, answer.length() - 1);
        page(view, html, "accountLoginConnect?type=1&data=" + Uri.encode(user));
        idle();
        // Connecting signs the user in and finishes the login page.
        assertTrue(AccountManager.getInstance().isLogin());
        assertTrue(login.isFinishing());

        // Pause and resume refresh the account page's header.
        me.pause().resume();
        assertEquals("user5005", userName(list));
        activity.findViewById(R.id.ll_bottom_bar_menu).performClick();
        assertEquals("user5005", userName(menu));
        account.shutdown();
    }

    @Test
    public void accountCentresMessagesBadgeFollowsTheUnreadMessages() {
        // Both counts are set before the account page is built.
        ThemeManager.getInstance().setBadgeCount(ThemeManager.BADGE_MENU, 7);
        ThemeManager.getInstance().setBadgeCount(ThemeManager.BADGE_MY, 2);
        activity.findViewById(R.id.ll_bottom_bar_menu).performClick();
        ((RecyclerView) activity.findViewById(R.id.rv_bottom_popup_menu)).getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecyclerView list = Robolectric.buildActivity(BrowserAccountActivity.class, next).setup().get()
                .findViewById(R.id.rv_personal_info);

        // Changed after the build. The relayout in userName rebinds the rows, and row 2 must show
        // 5; the counts are reset afterwards.
        ThemeManager.getInstance().setBadgeCount(ThemeManager.BADGE_MY, 5);
        userName(list);
        assertEquals("5", ((TextView) list.getChildAt(2).findViewById(R.id.iv_message_tips)).getText().toString());
        ThemeManager.getInstance().setBadgeCount(ThemeManager.BADGE_MENU, 0);
        ThemeManager.getInstance().setBadgeCount(ThemeManager.BADGE_MY, 0);
    }

    /** The user name in the header row of a list, laid out anew. */
    private static String userName(RecyclerView list) {
        // Measures and lays out at 480×800 so that the RecyclerView binds its rows without a
        // window pass, then reads the name in row 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString();
    }

    /** What the page does: navigate to an mtcommand address; the page file holds the command. */
    private static void page(android.webkit.WebView view, String html, String command) throws Exception {
        // Everything from the first ? is stripped, so only the command name must appear in the
        // page: httpPost?url=… is checked as httpPost.
        assertTrue(command, html.contains(command.replaceAll("[?].*", "")));
        // Returning true means the client handled the mtcommand address itself.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mtcommand://" + command));
        waitFor(() -> true);
    }
}
