package com.android.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.business.ads.meitu.MtbAdLinkUtils;
import com.renvozo.business.ads.meitu.data.AdParams;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.business.ads.meitu.ui.activity.WebViewActivity;
import com.renvozo.mobile.browser.MeituAddBookmarkPage;
import com.renvozo.mobile.browser.MeituNavTabView;
import com.renvozo.mobile.browser.ThemeManager;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadActivity;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.splash.SplashAdvertisingActivity;
import com.renvozo.mobile.browser.views.HorizontalListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser window's jobs from its real start: the launcher opens it, the home page shows its
 * links, a search opens in the tab, back returns home, the tab switcher opens and closes tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private ActivityController<BrowserActivity> window;
    private BrowserActivity activity;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashAdvertisingActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("delay_load", false));
        assertNotNull(next.getStringExtra("launch_mode"));
        window = Robolectric.buildActivity(BrowserActivity.class, next).setup();
        activity = window.get();
        idle();
    }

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
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_bottom_bar_tab_count)).getText().toString());
        // the links come from the bundled header/navigation.json while the server is unreachable
        assertEquals("百度", ((TextView) activity.findViewById(R.id.tv_banner_array1)).getText().toString());

        // the bottom bar's badge dot follows the unread count of badge type 1
        ThemeManager.getInstance().setBadgeCount(1, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_tips).getVisibility());
        ThemeManager.getInstance().setBadgeCount(1, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_tips).getVisibility());

        activity.getController().loadUrlOrSearch("robolectric browser", true);
        BrowserTab tab = activity.getController().getCurrentTab();
        assertFalse(tab.isHomePage());
        assertTrue(tab.getWebView().getUrl().startsWith("https://www.baidu.com/s?wd=robolectric"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_container).getVisibility());

        activity.findViewById(R.id.ll_bottom_bar_back).performClick();
        assertTrue(tab.isHomePage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_container).getVisibility());
    }

    @Test
    public void tabSwitcherOpensAndClosesTabs() {
        activity.findViewById(R.id.ll_bottom_bar_tabs).performClick();
        assertTrue(activity.getUi().isNavScreenShowing());
        activity.findViewById(R.id.ll_new_tab).performClick();
        idle();
        assertFalse(activity.getUi().isNavScreenShowing());
        assertEquals(2, activity.getController().getTabs().size());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_bottom_bar_tab_count)).getText().toString());

        activity.findViewById(R.id.ll_bottom_bar_tabs).performClick();
        activity.findViewById(R.id.ll_close_all_tab).performClick();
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
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_bottom_popup_menu).getVisibility());
        activity.findViewById(R.id.ll_bottom_bar_menu).performClick();
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rv_bottom_popup_menu).getVisibility());

        Controller controller = activity.getController();
        controller.openDownloads();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        controller.openUrl("https://example.com/", true);
        controller.addBookmark();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeituAddBookmarkPage.class.getName(), add.getComponent().getClassName());
        assertEquals("https://example.com/", add.getStringExtra(MeituAddBookmarkPage.EXTRA_URL));
        // the day/night switch: night mode on, and still on at the next start
        controller.resetMenu();
        assertTrue(BrowserSettings.getInstance().isNightMode());
        DayNightManager.getInstance().setNightMode(false);
        BrowserSettings.getInstance().applySavedNightMode();
        assertTrue(BrowserSettings.getInstance().isNightMode());
        controller.exitApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPagePushOpensItsPageInATab() {
        String page = Base64.encodeToString("https://example.com/push".getBytes(), Base64.NO_WRAP);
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
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(WebViewActivity.class.getName(), openAdLink("type=1&page_id=p1&web_url=http%3A%2F%2Flocalhost%2Fp").getComponent().getClassName());
        assertEquals(NativeActivity.class.getName(), openAdLink("type=5&page_id=n1&page_url=%2Fnative").getComponent().getClassName());
        assertEquals("http://localhost/app.apk", openAdLink("type=6&download_url=http%3A%2F%2Flocalhost%2Fapp.apk").getDataString());
        window.newIntent(openAdLink("type=2&web_url=http%3A%2F%2Flocalhost%2Fpage"));
        idle();
        assertEquals("http://localhost/page", activity.getController().getCurrentTab().getUrl());
    }

    private Intent openAdLink(String link) {
        MtbAdLinkUtils.openLink(activity, Uri.parse("mtec://ad?" + link), new AdParams().setPositionId(1));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabSwitcherPicksClosesAndSwipesAwayTabs() {
        Controller controller = activity.getController();
        BrowserTab first = controller.getCurrentTab();
        controller.setActiveTab(controller.openTabToHomePage());
        controller.setActiveTab(controller.openTabToHomePage());
        assertEquals(3, controller.getTabs().size());

        // a tap on the first tab picks it
        activity.findViewById(R.id.ll_bottom_bar_tabs).performClick();
        HorizontalListView list = (HorizontalListView) activity.findViewById(R.id.items_listview);
        MeituNavTabView tabView = (MeituNavTabView) list.getChildAt(0);
        tabView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tabView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertSame(first, controller.getCurrentTab());
        assertFalse(activity.getUi().isNavScreenShowing());

        // its close button closes the second tab; a long upward swipe closes the third
        activity.findViewById(R.id.ll_bottom_bar_tabs).performClick();
        list = (HorizontalListView) activity.findViewById(R.id.items_listview);
        ((MeituNavTabView) list.getChildAt(1)).findViewById(R.id.iv_tab_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, controller.getTabs().size());
        tabView = (MeituNavTabView) list.getChildAt(1);
        tabView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 600, 0));
        tabView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 50, 0));
        tabView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, controller.getTabs().size());
        assertSame(first, controller.getCurrentTab());
    }
}
