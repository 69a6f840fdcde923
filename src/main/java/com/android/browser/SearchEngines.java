package com.android.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.browser.search.SearchEngine;

/**
 * The browser's search engine: a URL template that takes the query.
 */
class SearchEngines {

    /** The browser's search engine. */
    static final UrlSearchEngine DEFAULT = new UrlSearchEngine("https://www.baidu.com/s?wd=%s");

    /** Opens the engine's result page for the query in the browser's window. */
    static class UrlSearchEngine implements SearchEngine {
        private final String template;

        UrlSearchEngine(String template) {
            this.template = template;
        }

        String getSearchUrl(String query) {
            return template.replace("%s", Uri.encode(query));
        }

        @Override
        public void startSearch(Context context, String query, Bundle appData, String extraData) {
            if (TextUtils.isEmpty(query)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getSearchUrl(query)), context, BrowserActivity.class);
            if (appData != null) {
                intent.putExtras(appData);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
}
