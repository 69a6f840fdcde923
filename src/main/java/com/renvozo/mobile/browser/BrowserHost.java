/*
 * Declares what the bottom bar and the tab switcher need from the browser's controller: tabs, UI,
 * navigation between home, feed and circle, the menu and the tab lifecycle.
 */
package com.renvozo.mobile.browser;

import com.android.browser.BaseUi;
import com.android.browser.BrowserTab;
import com.android.browser.TabController;

/**
 * What the bottom bar and the tab switcher ask of the browser's controller.
 */
public interface BrowserHost {

    TabController getTabController();

    BaseUi getUi();

    BrowserTab getCurrentTab();

    void onPopupDismissed();

    void openNewsFeed();

    void refreshChannels();

    void openCircle();

    void leaveCurrentPage();

    void goHome();

    void prepareMenu();

    void toggleMenu();

    void onNewTabCreated();

    void prepareNewTab();

    void closeAllTabs();
}
