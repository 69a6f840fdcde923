/*
 * Recycler row for a text-only CircleNewsBean. It binds a header and the text section through
 * NewsActionIds, with no images or praise area.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvozo.mobile.browser.module.news.circle.NewsActionIds;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;

public class NewsTextItemView extends LinearLayout implements VideoItemView {
    private Context context;

    public NewsTextItemView(Context context) {
        this(context, null);
    }

    public NewsTextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain into this one, so the context field is set whichever one
     * is used.
     */
    public NewsTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    public void bindItem(BaseRefreshRecyclerViewHolder helper,CircleNewsBean item) {
        // Header first, then text, from the same holder and item.
        NewsActionIds.bindHeader(helper, item);
        NewsActionIds.bindText(helper, item);
    }
}
