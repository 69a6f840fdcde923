package com.android.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.android.browser.search.SearchEngine;
import com.renvozo.mobile.browser.adblock.AdBlockManager;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

/**
 * The browser's own settings: night mode (DayNightManager, kept across starts), the push switch (on unless
 * turned off in the preferences), the ad filter, the search engine and the web views' cache.
 */
public class BrowserSettings {

    static final String PREFS_NAME = "browser_settings";
    static final String KEY_PUSH_ENABLED = "push_enabled";
    static final String KEY_NIGHT_MODE = "night_mode";
    static final String KEY_SEARCH_ENGINE = "search_engine";

    /**
     * Created eagerly. Preferences are fetched on each call through AppContextProvider, so the
     * context must be set first (Browser.attachBaseContext).
     */
    private static final BrowserSettings INSTANCE = new BrowserSettings();

    /**
     * Null until set. Until then reloadAdFilter does nothing and clearCache uses a temporary web
     * view.
     */
    private TabController tabController;

    public static BrowserSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The tabs whose web views take the ad filter when it is reloaded. */
    void setTabController(TabController tabController) {
        this.tabController = tabController;
    }

    public boolean isNightMode() {
        return DayNightManager.getInstance().isNightMode();
    }

    /** Switches night mode and keeps the choice for the next start. */
    public void setNightMode(boolean nightMode) {
        DayNightManager.getInstance().setNightMode(nightMode);
        // The live mode changes first; the saved value is only read again at the next start.
        prefs().edit().putBoolean(KEY_NIGHT_MODE, nightMode).apply();
    }

    /** At start: night mode as the user left it. */
    void applySavedNightMode() {
        // Day mode when nothing has been saved.
        DayNightManager.getInstance().setNightMode(prefs().getBoolean(KEY_NIGHT_MODE, false));
    }

    public boolean isPushEnabled() {
        // Push is on unless the user has switched it off.
        return prefs().getBoolean(KEY_PUSH_ENABLED, true);
    }

    public void setPushEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_PUSH_ENABLED, enabled).apply();
    }

    /** The web view core takes the ad filter rules (see WebViewStaticsExtension). */
    public boolean isAdFilterSupported() {
        return true;
    }

    /** Applies the current ad filter rules to the web view of every open tab. */
    public void reloadAdFilter() {
        if (tabController == null) {
            return;
        }
        for (BrowserTab tab : tabController.getTabs()) {
            if (tab.getWebView() != null) {
                AdBlockManager.getInstance().applyAdBlock(tab.getWebView().getMtWebSettingExtension());
            }
        }
    }

    /** Clears the web views' cache (one serves them all): through the open tabs', or a passing one when none has one. */
    public void clearCache() {
        boolean cleared = false;
        if (tabController != null) {
            for (BrowserTab tab : tabController.getTabs()) {
                if (tab.getWebView() != null) {
                    tab.getWebView().clearCache(true);
                    cleared = true;
                }
            }
        }
        if (!cleared) {
            // A temporary WebView is made only to reach the shared cache and is destroyed at once.
            // This must run on the main thread.
            WebView webView = new WebView(AppContextProvider.getContext());
            webView.clearCache(true);
            webView.destroy();
        }
    }

    /** The name (one of SearchEngines.NAMES) of the engine the search box uses. */
    public String getSearchEngineName() {
        // Defaults to the first of SearchEngines.NAMES. The stored name is not checked against
        // that list here.
        return prefs().getString(KEY_SEARCH_ENGINE, SearchEngines.NAMES[0]);
    }

    public void setSearchEngineName(String name) {
        prefs().edit().putString(KEY_SEARCH_ENGINE, name).apply();
    }

    public SearchEngine getSearchEngine() {
        return SearchEngines.get(getSearchEngineName());
    }
}
