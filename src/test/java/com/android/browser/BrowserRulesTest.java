package com.android.browser;

import android.app.Activity;
import android.os.Looper;

import com.renvozo.mobile.browser.lib.download.consumer.DownloadManager;
import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.data.DownloadProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The rules the window rests on: what the address bar makes of its text, which tab becomes
 * current when one closes, back and forward between the home page and a page, outside links.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest {

    @Test
    public void addressBarTextBecomesUrlOrSearch() {
        assertEquals("http://example.com", Controller.toUrl("example.com"));
        assertEquals("https://example.com/a?b=1", Controller.toUrl(" https://example.com/a?b=1 "));
        // Text with a space is not taken as an address. It becomes a search URL with the space
        // encoded as %20, not '+'.
        assertEquals("https://www.baidu.com/s?wd=two%20words", Controller.toUrl("two words"));
    }

    @Test
    public void closingTheCurrentTabSelectsTheOneBeforeAndTheLimitHolds() {
        TabController tabs = new TabController(RuntimeEnvironment.getApplication());
        BrowserTab first = tabs.createNewTab();
        BrowserTab second = tabs.createNewTab();
        BrowserTab third = tabs.createNewTab();
        // Removing the current tab makes the one before it current. Removing a tab that is not
        // current (third, below) leaves the current tab as it was.
        tabs.setCurrentTab(second);
        tabs.removeTab(second);
        assertSame(first, tabs.getCurrentTab());
        tabs.removeTab(third);
        assertSame(first, tabs.getCurrentTab());
        assertEquals(1, tabs.getTabCount());
        // At MAX_TABS, createNewTab returns null instead of throwing.
        while (tabs.canCreateNewTab()) {
            tabs.createNewTab();
        }
        assertEquals(TabController.MAX_TABS, tabs.getTabCount());
        assertNull(tabs.createNewTab());
    }

    @Test
    public void backFromAPageOpenedOnTheHomePageReturnsHomeAndForwardReturns() {
        TabController tabs = new TabController(RuntimeEnvironment.getApplication());
        BrowserTab tab = tabs.createNewTab();
        // The second argument marks the page as opened from the home page. That is why going back
        // lands on the home page and not on an empty history.
        tab.loadUrl("https://example.com/", true);
        assertFalse(tab.isHomePage());
        assertTrue(tab.isFromHomePage());
        tab.goBack();
        assertTrue(tab.isHomePage());
        assertTrue(tab.canGoForward());
        tab.goForward();
        assertFalse(tab.isHomePage());
        assertEquals("https://example.com/", tab.getUrl());
    }

    @Test
    public void aPagesDownloadIsQueuedUnderTheLinksFileName() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("apk"));
        server.start();
        // The download store is a content provider. Under Robolectric it answers only once it is
        // set up under this authority.
        Robolectric.setupContentProvider(DownloadProvider.class, "com.renvozo.browser.download_cache");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserTab tab = new TabController(activity).createNewTab();
        tab.loadUrl("https://example.com/", false);
        shadowOf(tab.getWebView()).getDownloadListener().onDownloadStart(server.url("/files/app.apk").toString(),
                "UA", "attachment; filename=\"app.apk\"", "application/vnd.android.package-archive", 3);
        List<DownloadResponse> list = DownloadManager.getInstance().getDownloadingList();
        // The download is queued off the main thread. This polls up to 100 times, 20 ms apart
        // (about 2 s), running main-looper tasks each round. If nothing arrives, list.get(0)
        // throws.
        for (int i = 0; i < 100 && list.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = DownloadManager.getInstance().getDownloadingList();
        }
        // Only the prefix is checked, so a suffix or changed extension on the stored name still
        // passes.
        assertTrue(list.get(0).getFileName().startsWith("app"));
        server.shutdown();
    }

    @Test
    public void onlyAppLinksLeaveTheBrowser() {
        // Only a non-web scheme gives false. Plain URLs, text without a scheme and even the empty
        // string give true.
        assertFalse(UrlChecker.check("weixin://dl/scan"));
        assertTrue(UrlChecker.check("https://example.com/"));
        assertTrue(UrlChecker.check("example.com"));
        assertTrue(UrlChecker.check(""));
    }
}
