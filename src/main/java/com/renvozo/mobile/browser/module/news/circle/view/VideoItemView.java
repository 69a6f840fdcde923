package com.renvozo.mobile.browser.module.news.circle.view;

import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;

/**
 * A feed row view that binds one circle post.
 */
public interface VideoItemView {
    /**
     * Binds item into the holder's row; a holder can later be bound again to another post.
     */
    void bindItem(BaseRefreshRecyclerViewHolder holder, CircleNewsBean item);
}
