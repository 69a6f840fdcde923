/*
 * Fills a text-only feed row. bind sets the title and footer through static NewsItemBinder
 * helpers; no thumbnail or download helper is called, so the layout needs only the title and
 * footer ids. The view keeps no state, and the adapter and position arguments go unused.
 */
package com.renvozo.mobile.browser.module.news.view.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvozo.mobile.browser.module.news.NewsAdapter;
import com.renvozo.mobile.browser.module.news.NewsItemBinder;
import com.renvozo.mobile.browser.module.news.NewsViewHolder;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;

public class LabelNewsItemView extends LinearLayout implements NewsItemBindable {
    public LabelNewsItemView(Context context) {
        super(context);
    }

    public LabelNewsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelNewsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(NewsViewHolder viewHolder, NewsItem item, NewsAdapter adapter, int position) {
        NewsItemBinder.bindTitle(viewHolder, R.id.info_flow_title, item);

        // Footer ids follow the fixed positional order shared with the other binder-based rows;
        // adding or removing one means changing every such call.
        NewsItemBinder.bindFooter(getContext(), viewHolder, item,
                R.id.info_flow_op_mark_label,
                R.id.info_flow_op_mark_img,
                R.id.info_flow_ad,
                R.id.info_flow_souce,
                R.id.info_flow_time,
                R.id.comment_layout,
                R.id.comment,
                R.id.close);
    }
}
