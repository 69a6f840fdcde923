/*
 * Read-only view of one webkit history entry that gives its URL, original URL, title and favicon;
 * BackForwardListWrapper produces these for the current entry and for entries by index.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.graphics.Bitmap;

import com.qihoo.webkit.WebHistoryItem;

public class WebHistoryItemWrapper {
    private WebHistoryItem item;

    private WebHistoryItemWrapper(WebHistoryItem item) {
        this.item = item;
    }

    public String getUrl() {
        return item.getUrl();
    }

    public String getOriginalUrl() {
        return item.getOriginalUrl();
    }

    public String getTitle() {
        return item.getTitle();
    }

    public Bitmap getFavicon() {
        return item.getFavicon();
    }


    public static WebHistoryItemWrapper wrap(WebHistoryItem item) {
        return new WebHistoryItemWrapper(item);
    }
}
