/*
 * Refreshable list view specialised to NewsCommentBean items, built on BaseRefreshView, that keeps
 * pull-to-refresh enabled.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshView;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;

public class UserMessageListView extends BaseRefreshView<NewsCommentBean> {
    public UserMessageListView(Context context) {
        super(context);
    }

    public UserMessageListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRefreshState(int state) {
        setCanPullToRefresh(true);
    }
}
