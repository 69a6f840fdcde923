/*
 * Refreshable list view specialised to NewsDetailBean items; all behaviour comes from
 * BaseRefreshView and only its two constructors are passed through.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshView;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsDetailBean;

public class NewsDetailListView extends BaseRefreshView<NewsDetailBean> {
    public NewsDetailListView(Context context) {
        super(context);
    }

    public NewsDetailListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
