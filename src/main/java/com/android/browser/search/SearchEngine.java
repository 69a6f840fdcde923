package com.android.browser.search;

import android.content.Context;
import android.os.Bundle;

/**
 * A web search provider: starts a search for the query in the browser.
 */
public interface SearchEngine {

    void startSearch(Context context, String query, Bundle appData, String extraData);
}
