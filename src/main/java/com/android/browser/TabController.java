/*
 * Keeps the ordered list of open browser tabs, capped at MAX_TABS, and which of them is current,
 * and passes tab events on to at most one listener of each kind. Opening, closing or clearing tabs
 * goes through onTabsChanged, while onThumbnailUpdated and onTabStateChanged only forward a tab to
 * the matching listener when one is set. createNewTab does not make the new tab current, so a
 * caller that wants it shown follows with setCurrentTab.
 */
package com.android.browser;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's open tabs and which one is current.
 */
public class TabController {

    public interface OnThumbnailUpdatedListener {
        void onThumbnailUpdated(BrowserTab tab);
    }

    public interface OnTabsChangedListener {
        void onTabsChanged();
    }

    public interface TabCountListener {
        void onTabCountChanged();
    }

    /** Hears a tab's page change (started, finished, back on the home page). */
    interface TabStateListener {
        void onTabStateChanged(BrowserTab tab);
    }

    /** At most this many tabs are open at once. */
    static final int MAX_TABS = 16;

    private final Context context;
    private final List<BrowserTab> tabs = new ArrayList<>();
    /**
     * Null until setCurrentTab succeeds and again once the last tab is closed; it can also be null
     * while tabs exist.
     */
    private BrowserTab currentTab;
    private OnThumbnailUpdatedListener thumbnailListener;
    private OnTabsChangedListener tabsChangedListener;
    private TabCountListener tabCountListener;
    private TabStateListener tabStateListener;

    TabController(Context context) {
        this.context = context;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Out-of-range positions, including the -1 that getTabPosition gives for an unknown tab,
     * return null rather than throwing.
     */
    public BrowserTab getTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public int getTabPosition(BrowserTab tab) {
        return tabs.indexOf(tab);
    }

    public BrowserTab getCurrentTab() {
        return currentTab;
    }

    /**
     * Returns the controller's own list, not a copy, so it reflects later opens and closes.
     */
    public List<BrowserTab> getTabs() {
        return tabs;
    }

    boolean canCreateNewTab() {
        return tabs.size() < MAX_TABS;
    }

    /** Opens a tab on the home page at the end of the list; null when the limit is reached. */
    BrowserTab createNewTab() {
        // With 16 tabs open nothing is created and no listener is told.
        if (!canCreateNewTab()) {
            return null;
        }
        BrowserTab tab = new BrowserTab(context, this);
        tabs.add(tab);
        onTabsChanged();
        return tab;
    }

    boolean setCurrentTab(BrowserTab tab) {
        // A null tab or one not in the list is refused with false; the current tab stays as it was
        // and no listener is called.
        if (tab == null || !tabs.contains(tab)) {
            return false;
        }
        currentTab = tab;
        return true;
    }

    /** Closes the tab; when it was current, the tab before it (or the first) becomes current. */
    void removeTab(BrowserTab tab) {
        int position = tabs.indexOf(tab);
        if (position < 0) {
            return;
        }
        // The tab leaves the list before it is destroyed; a tab that was not current leaves
        // currentTab untouched.
        tabs.remove(position);
        tab.destroy();
        if (tab == currentTab) {
            // Example: with A, B, C and C current at position 2, closing C makes B current;
            // closing A at position 0 makes the new first tab, B, current.
            currentTab = tabs.isEmpty() ? null : tabs.get(Math.max(0, position - 1));
        }
        onTabsChanged();
    }

    void removeAllTabs() {
        // The loop walks a copy, so the list may change while destroy runs without breaking the
        // iteration.
        for (BrowserTab tab : new ArrayList<>(tabs)) {
            tab.destroy();
        }
        tabs.clear();
        currentTab = null;
        onTabsChanged();
    }

    private void onTabsChanged() {
        // The count listener is told before the tabs-changed listener; either may be unset.
        if (tabCountListener != null) {
            tabCountListener.onTabCountChanged();
        }
        if (tabsChangedListener != null) {
            tabsChangedListener.onTabsChanged();
        }
    }

    void onThumbnailUpdated(BrowserTab tab) {
        if (thumbnailListener != null) {
            thumbnailListener.onThumbnailUpdated(tab);
        }
    }

    void onTabStateChanged(BrowserTab tab) {
        if (tabStateListener != null) {
            tabStateListener.onTabStateChanged(tab);
        }
    }

    /**
     * Each setter keeps a single listener of its kind, replacing the previous one; null stops the
     * calls.
     */
    public void setOnThumbnailUpdatedListener(OnThumbnailUpdatedListener listener) {
        thumbnailListener = listener;
    }

    public void setOnTabsChangedListener(OnTabsChangedListener listener) {
        tabsChangedListener = listener;
    }

    public void setTabCountListener(TabCountListener listener) {
        tabCountListener = listener;
    }

    void setTabStateListener(TabStateListener listener) {
        tabStateListener = listener;
    }
}
