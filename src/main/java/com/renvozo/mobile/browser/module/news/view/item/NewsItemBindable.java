/*
 * Contract each feed row view here implements: bind receives the holder, the item, the adapter and
 * the row position.
 */
package com.renvozo.mobile.browser.module.news.view.item;

import com.renvozo.mobile.browser.module.news.NewsAdapter;
import com.renvozo.mobile.browser.module.news.NewsViewHolder;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;

public interface NewsItemBindable {
    void bind(NewsViewHolder viewHolder, NewsItem item, NewsAdapter adapter, int position);
}
