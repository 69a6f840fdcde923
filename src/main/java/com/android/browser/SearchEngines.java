package com.android.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.browser.search.SearchEngine;

/**
 * The search engines the browser knows, each a URL template that takes the query.
 */
class SearchEngines {

    static final String DEFAULT = "baidu";

    private static final String[][] ENGINES = {
            {"baidu", "https://www.baidu.com/s?wd=%s"},
            {"sogou", "https://www.sogou.com/web?query=%s"},
            {"bing", "https://cn.bing.com/search?q=%s"},
    };

    static SearchEngine get(String name) {
        for (String[] engine : ENGINES) {
            if (engine[0].equals(name)) {
                return new UrlSearchEngine(engine[1]);
            }
        }
        return new UrlSearchEngine(ENGINES[0][1]);
    }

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
