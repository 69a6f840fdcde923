/*
 * Exposes a webkit back/forward history list through this package's types, and turns each history
 * entry into a WebHistoryItemWrapper when it is read; only wrap creates instances.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.WebBackForwardList;

public class BackForwardListWrapper {
    private WebBackForwardList list;

    public static BackForwardListWrapper wrap(WebBackForwardList list) {
        return new BackForwardListWrapper(list);
    }

    private BackForwardListWrapper(WebBackForwardList list) {
        this.list = list;
    }

    /**
     * Each call wraps the entry again, so two calls return distinct wrapper objects.
     */
    public WebHistoryItemWrapper getCurrentItem() {
        return WebHistoryItemWrapper.wrap(list.getCurrentItem());
    }

    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }

    public WebHistoryItemWrapper getItemAtIndex(int i) {
        return WebHistoryItemWrapper.wrap(list.getItemAtIndex(i));
    }

    /**
     * A wrapper built around a null list reports an empty list of size 0.
     */
    public int getSize() {
        return list != null ? list.getSize() : 0;
    }
}
