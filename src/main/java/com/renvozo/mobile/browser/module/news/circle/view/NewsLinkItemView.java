/*
 * Recycler row for a CircleNewsBean that shows a link. It fills itself through NewsActionIds with
 * only a header and the link section, with no praise area.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvozo.mobile.browser.module.news.circle.NewsActionIds;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;

public class NewsLinkItemView extends RelativeLayout implements VideoItemView {
    public NewsLinkItemView(Context context) {
        super(context);
    }

    public NewsLinkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsLinkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindItem(BaseRefreshRecyclerViewHolder helper,CircleNewsBean item) {
        // The header is bound before the link, matching the order used by the other rows.
        NewsActionIds.bindHeader(helper,item);
        NewsActionIds.bindLink(helper,item);
    }
}
