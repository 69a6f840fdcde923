/*
 * A feed row view whose bind ignores every argument, so its look comes only from the layout it is
 * inflated from.
 */
package com.renvozo.mobile.browser.module.news.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvozo.mobile.browser.module.news.NewsAdapter;
import com.renvozo.mobile.browser.module.news.NewsViewHolder;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;

public class ReadHereNewsItemView extends RelativeLayout implements NewsItemBindable {

    public ReadHereNewsItemView(Context context) {
        super(context);
    }

    public ReadHereNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadHereNewsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nothing is read from the item or adapter, so rebinding a recycled instance changes nothing
     * on screen.
     */
    @Override
    public void bind(NewsViewHolder viewHolder, NewsItem item, NewsAdapter adapter, int position) {

    }

}
