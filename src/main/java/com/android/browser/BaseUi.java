package com.android.browser;

import android.app.Activity;

/**
 * The browser window's UI over its controller: which tab shows, and what the back key does.
 */
public abstract class BaseUi {

    protected final Activity activity;
    protected final UiController uiController;

    /**
     * Both are set once here and stay fixed for the life of the UI.
     */
    protected BaseUi(Activity activity, UiController uiController) {
        this.activity = activity;
        this.uiController = uiController;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Shows the tab (its page or the home page). */
    public abstract void setActiveTab(BrowserTab tab);

    /** The tab's page changed: the window follows it when it is the current tab. */
    public abstract void onTabStateChanged(BrowserTab tab);

    /** Handles the back key inside the UI (menus, tab switcher, address bar); false when not. */
    public abstract boolean onBackKey();

    /**
     * The lifecycle hooks are empty by default; subclasses override only the ones they need.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
