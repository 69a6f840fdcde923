/*
 * Holds one channel's news list in display order: a newer batch goes to the front with a read-here
 * marker after it, and a later page goes to the back.
 */
package com.renvozo.mobile.browser.module.news;

import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.bean.ReadHereBean;

import java.util.ArrayList;
import java.util.List;

public class NewsDataStore {

    private List<NewsItem> items = new ArrayList<>();

    public List<NewsItem> getItems() {
        return items;
    }

    /**
     * Runs only when both lists are non-empty: it removes the first old marker and appends a new
     * marker to the passed list itself, so the caller's list changes. For example, old [A, M, B]
     * plus new [C] becomes [C, M, A, B].
     */
    public void prependItems(List<NewsItem> items) {
        if (this.items.size() > 0 && items.size() > 0) {
            // 移除旧的"读到这里"标记，并在新数据末尾加上新的标记
            int index = -1;
            for (NewsItem item : this.items) {
                index++;
                if (item.isReadHere()) {
                    this.items.remove(index);
                    break;
                }
            }
            if (items.size() > 0) {
                items.add(NewsItem.newInstance(new ReadHereBean()));
            }
        }
        this.items.addAll(0, items);
    }

    public void appendItems(List<NewsItem> items) {
        this.items.addAll(items);
    }
    /**
     * Returns 0 if the list is null.
     */
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

}
