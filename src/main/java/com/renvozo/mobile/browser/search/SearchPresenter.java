package com.renvozo.mobile.browser.search;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Runs what the search view asks for: the text (an address or words to search) goes to the
 * browser through the view's callback.
 */
public class SearchPresenter {

    public interface SearchCallback {
        void onSearch(String text, Bundle appData, String source, boolean newTab);
    }

    private final SearchCallback callback;

    public SearchPresenter(SearchCallback callback) {
        this.callback = callback;
    }

    public void search(String text, Bundle appData, String source, boolean newTab) {
        // Null, empty and whitespace-only text are dropped. isEmpty(text) runs first, so trim is
        // never called on null.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            // The callback always gets the trimmed text, e.g. "  news " arrives as "news".
            callback.onSearch(text.trim(), appData, source, newTab);
        }
    }
}
