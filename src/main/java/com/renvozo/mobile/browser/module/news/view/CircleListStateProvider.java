package com.renvozo.mobile.browser.module.news.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.renvozo.mobile.browser.module.news.R;

/**
 * Load-more footer of the news and circle lists: a loading row, a "tap to retry" row and an end
 * row, all in module_news_circle_common_load_more.
 */
public class CircleListStateProvider extends LoadMoreView {

    /**
     * The three view ids returned below must exist in this layout, because LoadMoreView looks them
     * up inside it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.module_news_circle_common_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_load_more_failed;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
