package com.renvozo.mobile.browser.module.news.circle.view;

import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;

/**
 * A comment row view that shows one comment of the detail page.
 */
public interface CommentItemRenderer {
    /**
     * Fills the holder's row with item; a holder can later be filled again with another comment.
     */
    void render(BaseRefreshRecyclerViewHolder holder, NewsCommentBean item);
}
