package com.android.browser;

/**
 * The browser's pages besides the main window, opened through BrowserController.openPage.
 */
public interface BrowserUi {

    enum ViewType {
        /**
         * The only view type openPage acts on: it opens the bookmarks activity for a result.
         */
        Bookmarks
    }
}
