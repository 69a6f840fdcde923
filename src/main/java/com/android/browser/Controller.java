/*
 * Runs one browser window: it owns the TabController, reacts to each tab's state change by adding
 * history and updating the UI, and turns intents, typed text, menu actions and tab-switcher
 * requests into tab operations. The UI is attached after construction through setUi, so callbacks
 * that can arrive early check it for null. start must run once before other calls, so that a tab
 * exists and the first intent reuses the home-page tab. Tab changes always go through
 * setActiveTab, so that TabController and the UI agree on the current tab.
 */
package com.android.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Toast;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.BrowserController;
import com.renvozo.mobile.browser.BrowserHost;
import com.renvozo.mobile.browser.MeituAddBookmarkPage;
import com.renvozo.mobile.browser.MeituComboViewActivity;
import com.renvozo.mobile.browser.MeituPhoneUi;
import com.renvozo.mobile.browser.ThemeManager;
import com.renvozo.mobile.browser.lib.download.consumer.DownloadManager;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.settings.BrowserSettingsActivity;
import com.renvozo.mobile.browser.module.settings.SettingsFragmentRegistry;

import java.util.List;

/**
 * The browser window's controller: the tabs, what the bottom bar, the menu and the tab switcher
 * ask for, and the intents the window receives.
 */
public class Controller implements UiController, BrowserHost, BrowserController {

    /**
     * The window's activity; it is the context for toasts and the parent of every activity started
     * here.
     */
    private final Activity activity;
    private final TabController tabController;
    /**
     * Set later through setUi, so it stays null until the window's UI exists.
     */
    private MeituPhoneUi ui;
    /**
     * Only stored here and read back through isBlockEvents.
     */
    private boolean blockEvents;

    public Controller(Activity activity) {
        this.activity = activity;
        tabController = new TabController(activity);
        // Registered before any tab is created, so history is recorded for every tab from the
        // first one onward.
        tabController.setTabStateListener(new TabController.TabStateListener() {
            @Override
            public void onTabStateChanged(BrowserTab tab) {
                // Home-page tabs and tabs without a URL are left out of history.
                if (!tab.isHomePage() && tab.getUrl() != null) {
                    Bookmarks.addHistory(activity, tab.getTitle(), tab.getUrl());
                }
                if (ui != null) {
                    ui.onTabStateChanged(tab);
                }
            }
        });
        // Gives the settings singleton the same TabController, so settings changes can reach this
        // window's tabs.
        BrowserSettings.getInstance().setTabController(tabController);
    }

    public void setUi(MeituPhoneUi ui) {
        this.ui = ui;
    }

    /** Opens the first tab on the home page, then what the intent asks for. */
    public void start(Intent intent) {
        // The new tab opens on the home page, so a link or search in the intent loads into this
        // tab and no second tab is created.
        setActiveTab(tabController.createNewTab());
        handleIntent(intent);
    }

    /**
     * A link to view (http/https) or words to search, sent to the browser by another app or by
     * the search engine: opened in the current tab when it shows the home page, else in a new tab.
     */
    public boolean handleIntent(Intent intent) {
        // Returns true only when the intent was turned into a page load; the caller can act on any
        // other intent itself.
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            String scheme = intent.getData().getScheme();
            // Other VIEW schemes (file, content, and so on) are ignored, and the method returns
            // false.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                openUrlInTab(intent.getData().toString());
                return true;
            }
        } else if (Intent.ACTION_WEB_SEARCH.equals(action) || Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra("query");
            if (!TextUtils.isEmpty(query)) {
                String url = toUrl(query);
                String urlScheme = Uri.parse(url).getScheme();
                // toUrl can return about: or javascript: text as it is; that is not loaded from a
                // search intent. For example, "javascript:x" fails this test and is sent to the
                // search engine as the words "javascript:x".
                if (!"http".equalsIgnoreCase(urlScheme) && !"https".equalsIgnoreCase(urlScheme)) {
                    url = SearchEngines.get(BrowserSettings.getInstance().getSearchEngineName())
                            .getSearchUrl(query.trim());
                }
                openUrlInTab(url);
                return true;
            }
        }
        return false;
    }

    private void openUrlInTab(String url) {
        BrowserTab tab = getCurrentTab();
        // The current tab is reused only while it shows the home page. A tab that shows a page is
        // kept, and the URL goes to a new tab.
        if (tab == null || !tab.isHomePage()) {
            BrowserTab newTab = tabController.createNewTab();
            // createNewTab returns null when no tab can be added (openTabToHomePage shows the
            // tab-limit toast in that case). The URL then loads into the current tab when one
            // exists.
            if (newTab != null) {
                setActiveTab(newTab);
                tab = newTab;
            }
        }
        if (tab != null) {
            tab.loadUrl(url, false);
        }
    }

    /** Opens the URL in the current tab. */
    public void openUrl(String url, boolean fromHome) {
        BrowserTab tab = getCurrentTab();
        // When no tab is open, one is created and made current first.
        if (tab == null) {
            tab = tabController.createNewTab();
            setActiveTab(tab);
        }
        // Empty text loads nothing.
        if (tab != null && !TextUtils.isEmpty(url)) {
            tab.loadUrl(url, fromHome);
        }
    }

    /** Opens the text as an address when it is one, else searches it with the search engine. */
    public void loadUrlOrSearch(String text, boolean fromHome) {
        openUrl(toUrl(text), fromHome);
    }

    static String toUrl(String text) {
        String trimmed = text.trim();
        Uri uri = Uri.parse(trimmed);
        if (uri.getScheme() != null && !trimmed.contains(" ") && trimmed.contains(":")
                && (trimmed.contains("://") || "about".equals(uri.getScheme()) || "javascript".equals(uri.getScheme()))) {
            return trimmed;
        }
        if (!trimmed.contains(" ") && Patterns.WEB_URL.matcher(trimmed).matches() && trimmed.contains(".")) {
            return "http://" + trimmed;
        }
        return SearchEngines.get(BrowserSettings.getInstance().getSearchEngineName()).getSearchUrl(trimmed);
    }

    // ---- UiController

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TabController getTabControl() {
        return tabController;
    }

    @Override
    public List<BrowserTab> getTabs() {
        return tabController.getTabs();
    }

    @Override
    public BrowserTab getCurrentTab() {
        return tabController.getCurrentTab();
    }

    @Override
    public void closeTab(BrowserTab tab) {
        // This is read before removal, because after removeTab getCurrentTab already returns the
        // tab that replaced it.
        boolean wasCurrent = tab == getCurrentTab();
        tabController.removeTab(tab);
        // Only closing the current tab changes what the UI shows; the UI is then switched to the
        // tab TabController picked.
        if (wasCurrent && ui != null) {
            ui.setActiveTab(getCurrentTab());
        }
    }

    @Override
    public void closeCurrentTab() {
        closeTab(getCurrentTab());
    }

    @Override
    public BrowserTab openTabToHomePage() {
        BrowserTab tab = tabController.createNewTab();
        // A null tab means TabController refused to add one; the toast tells the user that the tab
        // limit was reached. The new tab is not made current here.
        if (tab == null) {
            Toast.makeText(activity, R.string.meitu_nav_tab_limit, Toast.LENGTH_SHORT).show();
        }
        return tab;
    }

    @Override
    public void setBlockEvents(boolean block) {
        blockEvents = block;
    }

    public boolean isBlockEvents() {
        return blockEvents;
    }

    @Override
    public void setActiveTab(BrowserTab tab) {
        // The UI is updated only when TabController accepted the change.
        if (tabController.setCurrentTab(tab) && ui != null) {
            ui.setActiveTab(tab);
        }
    }

    // ---- BrowserHost

    @Override
    public TabController getTabController() {
        return tabController;
    }

    @Override
    public BaseUi getUi() {
        return ui;
    }

    @Override
    public void onPopupDismissed() {
        ui.setMenuShowing(false);
    }

    @Override
    public void openNewsFeed() {
        ui.openNewsFeed();
    }

    @Override
    public void refreshChannels() {
        ui.refreshChannels();
    }

    @Override
    public void openCircle() {
        showCurrentTabHome();
        ui.openCircle();
    }

    /** Draws the page that is left into its tab's thumbnail. */
    @Override
    public void leaveCurrentPage() {
        BrowserTab tab = getCurrentTab();
        // Home pages and tabs without a WebView keep their thumbnail.
        if (tab != null && tab.getWebView() != null && !tab.isHomePage()) {
            tab.captureThumbnail(tab.getWebView());
        }
    }

    @Override
    public void goHome() {
        // The tab leaves its page first, then the UI scrolls or resets its home view.
        showCurrentTabHome();
        ui.goHome();
    }

    private void showCurrentTabHome() {
        BrowserTab tab = getCurrentTab();
        // A tab that already shows the home page is not reloaded.
        if (tab != null && !tab.isHomePage()) {
            tab.goHome();
        }
    }

    @Override
    public void prepareMenu() {
        // The menu's account badge is refreshed before the menu shows.
        ThemeManager.getInstance().refreshBadges();
    }

    @Override
    public void toggleMenu() {
        ui.toggleMenu();
    }

    @Override
    public void onNewTabCreated() {
        ui.goHome();
    }

    @Override
    public void prepareNewTab() {
        // The page being left is drawn into the tab's thumbnail before the new tab takes its
        // place.
        leaveCurrentPage();
    }

    @Override
    public void closeAllTabs() {
        tabController.removeAllTabs();
    }

    // ---- BrowserController

    @Override
    public void goBack() {
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.goBack();
        }
    }

    /** The news feed asks for the user's account: the sign-in page opens. */
    @Override
    public void handleLogin() {
        // A user who is already signed in gets no second sign-in page.
        if (!AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().login(activity);
        }
    }

    /** The user signed out: the home page goes back to the top. */
    @Override
    public void handleLogout() {
        ui.goHome();
    }

    @Override
    public void hideMenu(boolean animate) {
        ui.hideMenu(animate);
    }

    /** The menu's day/night switch. */
    @Override
    public void toggleNightMode() {
        // The setting is flipped first, so applyNightMode reads the new value.
        BrowserSettings.getInstance().setNightMode(!BrowserSettings.getInstance().isNightMode());
        ui.applyNightMode();
    }

    @Override
    public void exitApp() {
        activity.finish();
    }

    @Override
    public void openSettings() {
        activity.startActivity(new Intent(activity, BrowserSettingsActivity.class)
                .putExtra(SettingsFragmentRegistry.EXTRA_TITLE, activity.getString(R.string.meitu_menu_setting)));
    }

    @Override
    public void openDownloads() {
        DownloadManager.getInstance().openDownloadActivity(activity);
    }

    @Override
    public void shareCurrentPage() {
        BrowserTab tab = getCurrentTab();
        // Home pages, and tabs without a URL, have no link to share.
        if (tab == null || tab.isHomePage() || tab.getUrl() == null) {
            Toast.makeText(activity, R.string.str_homepage_can_not_share, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, tab.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, tab.getUrl());
        try {
            // A chooser is used so the user picks the app. When no activity can take it, the same
            // toast is shown and nothing else happens.
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_to)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.str_homepage_can_not_share, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openPage(BrowserUi.ViewType type) {
        // Only the bookmarks view is handled here. Its result comes back to the activity under
        // REQUEST_OPEN_URL.
        if (type == BrowserUi.ViewType.Bookmarks) {
            activity.startActivityForResult(new Intent(activity, MeituComboViewActivity.class),
                    MeituComboViewActivity.REQUEST_OPEN_URL);
        }
    }

    @Override
    public void addBookmark() {
        BrowserTab tab = getCurrentTab();
        // Same rule as for sharing: only a real page with a URL can be bookmarked.
        if (tab == null || tab.isHomePage() || tab.getUrl() == null) {
            Toast.makeText(activity, R.string.str_homepage_can_not_add_bookmark, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, MeituAddBookmarkPage.class);
        intent.putExtra(MeituAddBookmarkPage.EXTRA_TITLE, tab.getTitle());
        intent.putExtra(MeituAddBookmarkPage.EXTRA_URL, tab.getUrl());
        activity.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return activity;
    }
}
