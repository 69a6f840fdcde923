/*
 * Declares what the menu, the bottom bar and the news feed may ask of the browser: navigation,
 * login and logout, night mode, opening pages and reaching the current tab and context.
 */
package com.renvozo.mobile.browser;

import android.content.Context;

import com.android.browser.BrowserTab;
import com.android.browser.BrowserUi;

/**
 * The browser actions the menu, the bottom bar and the news feed call.
 */
public interface BrowserController {

    void goBack();

    void handleLogin();

    void handleLogout();

    void hideMenu(boolean animate);

    void toggleNightMode();

    void exitApp();

    void openSettings();

    void openDownloads();

    void shareCurrentPage();

    /**
     * The view type picks which browser page is opened.
     */
    void openPage(BrowserUi.ViewType type);

    void addBookmark();

    Context getContext();

    /** The tab the window shows (the menu dims share and bookmark on the home page). */
    BrowserTab getCurrentTab();
}
