/*
 * Reaches each settings screen the way a user would, then checks what its controls change
 * elsewhere in the program. Before each test, openSettingsFromTheMenu starts the launcher, builds
 * the browser window from the intent it started, opens the bottom menu and clicks the Settings
 * row, leaving the main screen in settings. Tests then click rows, and openRow builds the screen
 * each click started. Assertions look across screens: the open tab's web view, the push receiver,
 * typed searches, cookies and cache, and the requests the local server recorded.
 */
package com.renvozo.mobile.browser.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.browser.BrowserActivity;
import com.android.browser.BrowserSettings;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.module.ModuleTestEnv;
import com.renvozo.mobile.browser.push.BrowserPushReceiverTest;
import com.renvozo.mobile.browser.splash.SplashAdvertisingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

/**
 * The settings from the window: the launcher opens the browser, its menu's Settings row opens the
 * settings page, whose rows open the other settings pages.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserSettingsActivityTest {

    /**
     * Recorded requests are read from here by the feedback and about tests.
     */
    private ModuleTestEnv.Routes server;
    /**
     * The browser window, whose controller gives the tests the current tab.
     */
    private BrowserActivity window;
    /**
     * The main settings screen, where every test starts.
     */
    private Activity settings;

    @Before
    public void openSettingsFromTheMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashAdvertisingActivity.class).setup();
        // The launcher starts the window rather than showing it, so the window is built from that
        // started intent.
        window = Robolectric.buildActivity(BrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The local server in place of the app's, once the home page has its bundled links.
        server = ModuleTestEnv.start();
        window.findViewById(R.id.ll_bottom_bar_menu).performClick();
        // Lets the menu popup lay out its rows before they are searched.
        ShadowLooper.idleMainLooper();
        RecyclerView menu = window.findViewById(R.id.rv_bottom_popup_menu);
        // Rows are matched by their text against the Settings string, not by position, and only
        // the matching row is clicked.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.iv_menu_item);
            if (title != null && window.getString(R.string.meitu_menu_setting).equals(title.getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
        settings = next();
    }

    /** The settings screen the last click opened, shown (with window focus, as a shown screen has). */
    private static Activity next() {
        // Fails at once if the last click started any screen other than the settings activity; the
        // read also removes the intent from the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserSettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BrowserSettingsActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Clicks a row of the main settings screen and returns the sub-screen it opened; every
     * sub-screen runs in BrowserSettingsActivity.
     */
    private Activity openRow(int row) {
        settings.findViewById(row).performClick();
        return next();
    }

    @Test
    public void settingsShowTheirRowsAndTheAdFilterSwitchReachesTheTabs() {
        // The title is compared as literal text, so the test relies on the default English
        // resources.
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.tv_title_bar_title)).getText().toString());
        for (int row : new int[]{R.id.sw_push, R.id.sw_ad_filter, R.id.tv_search_engine, R.id.tv_website_settings,
                R.id.tv_feedback, R.id.tv_about}) {
            assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        }
        // A page is opened first so that a tab with a web view exists to receive the switch.
        window.getController().openUrl("https://example.com/", true);
        settings.findViewById(R.id.sw_ad_filter).performClick();
        // Ad filtering starts on: a single click must turn it off in the open tab's web view
        // settings.
        assertFalse(window.getController().getCurrentTab().getWebView().getMtWebSettingExtension().isAdfilterEnabled());
    }

    @Test
    public void pushSwitchedOffShowsNoNotification() {
        // One click turns push off; the receiver then gets a push and must post no notification.
        settings.findViewById(R.id.sw_push).performClick();
        Application app = RuntimeEnvironment.getApplication();
        BrowserPushReceiverTest.receivePush(app);

        assertFalse(BrowserSettings.getInstance().isPushEnabled());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42));
    }

    @Test
    public void thePickedEngineTakesTypedSearches() {
        Activity engines = openRow(R.id.tv_search_engine);
        RadioGroup group = engines.findViewById(R.id.rg_search_engine);
        // Picks the second engine in the group (index 1).
        group.getChildAt(1).performClick();

        EditText input = window.findViewById(R.id.et_url_input);
        input.setText("robolectric browser");
        // IME_ACTION_GO submits the text as the keyboard's Go key would; the typed words must
        // become the query of the picked engine's search URL.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        String url = window.getController().getCurrentTab().getWebView().getUrl();
        assertTrue(url, url.startsWith("https://www.bing.com/search?q=robolectric"));
    }

    /** Robolectric's web view, counting the cache clears of all web views. */
    @Implements(WebView.class)
    public static class CacheClearCounter extends ShadowWebView {
        /**
         * Static, so clears from every web view count, including ones no test holds.
         */
        static int clears;

        @Implementation
        @Override
        protected void clearCache(boolean includeDiskFiles) {
            // super runs first, so Robolectric's own wasClearCacheCalled still works on the tab's
            // web view in the second half of the test.
            super.clearCache(includeDiskFiles);
            clears++;
        }
    }

    @Test
    @Config(shadows = CacheClearCounter.class)
    public void websiteSettingsClearCookiesAndCache() {
        // The count is static and outlives a single test, so it is reset before use.
        CacheClearCounter.clears = 0;
        CookieManager.getInstance().setCookie("https://example.com/", "seen=1");
        Activity website = openRow(R.id.tv_website_settings);
        // only the home page is open: no tab has a web view
        website.findViewById(R.id.btn_clear_site_data).performClick();

        assertNull(CookieManager.getInstance().getCookie("https://example.com/"));
        // Exactly one clear, although no tab has a web view, so clearing does not depend on an
        // open tab.
        assertEquals(1, CacheClearCounter.clears);
        assertEquals(website.getString(R.string.settings_site_data_cleared), ShadowToast.getTextOfLatestToast());

        // A second clear with a page open must also reach that tab's web view.
        window.getController().openUrl("https://example.com/", true);
        website.findViewById(R.id.btn_clear_site_data).performClick();
        assertTrue(shadowOf(window.getController().getCurrentTab().getWebView()).wasClearCacheCalled());
    }

    @Test
    public void feedbackIsCheckedThenPostedAndClosesTheScreen() throws Exception {
        final Activity activity = openRow(R.id.tv_feedback);
        assertEquals("Feedback", ((TextView) activity.findViewById(R.id.tv_title_bar_title)).getText().toString());

        // Three sends in order: with nothing typed the opinion prompt shows, with only an opinion
        // the contact prompt shows, and with both the form is posted; each check reads the latest
        // toast, so the order matters.
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.module_settings_please_enter_your_opinion), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("pages load slowly");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.module_settings_please_enter_your_contract), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_number)).setText("13800000000");
        activity.findViewById(R.id.btn_send).performClick();

        // The posted form body must carry the Base64 content and the contact number.
        String body = server.request("/feedback/report.json");
        // The content goes Base64 encoded: "pages load slowly".
        assertTrue(body, body.contains("content=cGFnZXMgbG9hZCBzbG93bHk"));
        assertTrue(body, body.contains("13800000000"));
        // The screen finishes only after the server has answered, so the test polls until it is
        // finishing.
        Boolean finished = ModuleTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing() ? Boolean.TRUE : null;
            }
        });
        assertEquals(Boolean.TRUE, finished);
        assertEquals(activity.getString(R.string.module_settings_tks_your_feedback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndChecksTheUpdateServer() throws Exception {
        Activity activity = openRow(R.id.tv_about);
        final TextView version = activity.findViewById(R.id.tv_app_version);
        // The version text is filled in asynchronously; the test waits until it is non-empty.
        ModuleTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return version.getText().length() > 0 ? Boolean.TRUE : null;
            }
        });
        // The package's own versionName is the expected value, so no fixed version is written into
        // the test.
        String expected = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertTrue(version.getText().toString(), version.getText().toString().contains(expected));

        activity.findViewById(R.id.btn_check_update).performClick();
        // A manual check must hide the update red dot.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_update_right_red_dot).getVisibility());
        String asked = server.request("/package/checkversion.json");
        // The request must carry is_manual=1, marking the check as started by the user.
        assertTrue(asked, asked.contains("is_manual=1"));
    }
}
