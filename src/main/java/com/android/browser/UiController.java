package com.android.browser;

import android.view.MenuItem;

import java.util.List;

/**
 * What the tab switcher (MeituNavScreen) asks of the browser's controller.
 */
public interface UiController {

    boolean onOptionsItemSelected(MenuItem item);

    TabController getTabControl();

    List<BrowserTab> getTabs();

    BrowserTab getCurrentTab();

    void closeTab(BrowserTab tab);

    void closeCurrentTab();

    /**
     * Controller's implementation returns null at the tab limit.
     */
    BrowserTab openTabToHomePage();

    void setBlockEvents(boolean block);

    void setActiveTab(BrowserTab tab);
}
