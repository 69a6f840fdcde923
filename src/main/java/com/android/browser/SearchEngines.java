package com.android.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.browser.search.SearchEngine;

import java.util.Arrays;

/**
 * The browser's search engines: each a URL template that takes the query.
 */
public class SearchEngines {

    /** The browser's search engine until another is picked in the settings. */
    static final UrlSearchEngine DEFAULT = new UrlSearchEngine("https://www.baidu.com/s?wd=%s");

    /** The engines the settings offer, by name; the first is DEFAULT. */
    public static final String[] NAMES = {"Baidu", "Bing"};
    /**
     * Must keep the same order and length as NAMES: get indexes ENGINES by a NAMES position.
     * Example: "Bing" is index 1.
     */
    private static final UrlSearchEngine[] ENGINES = {DEFAULT, new UrlSearchEngine("https://www.bing.com/search?q=%s")};

    /** The engine of that name; DEFAULT for a name it does not know. */
    static UrlSearchEngine get(String name) {
        // A null or unknown name gives -1 and so DEFAULT.
        int index = Arrays.asList(NAMES).indexOf(name);
        return index < 0 ? DEFAULT : ENGINES[index];
    }

    /** Opens the engine's result page for the query in the browser's window. */
    static class UrlSearchEngine implements SearchEngine {
        private final String template;

        UrlSearchEngine(String template) {
            this.template = template;
        }

        String getSearchUrl(String query) {
            // The query is percent-encoded and every "%s" is replaced, so "a b" becomes "a%20b".
            return template.replace("%s", Uri.encode(query));
        }

        @Override
        public void startSearch(Context context, String query, Bundle appData, String extraData) {
            // A null or empty query starts nothing.
            if (TextUtils.isEmpty(query)) {
                return;
            }
            // Explicit VIEW intent to BrowserActivity; its http/https data is opened by
            // handleIntent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getSearchUrl(query)), context, BrowserActivity.class);
            if (appData != null) {
                intent.putExtras(appData);
            }
            // NEW_TASK lets a non-activity context start it. SINGLE_TOP reuses the window when it
            // is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
}
