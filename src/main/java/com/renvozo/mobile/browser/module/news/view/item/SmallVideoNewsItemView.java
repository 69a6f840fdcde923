/*
 * Fills a feed row for a small video item. bind calls static NewsItemBinder helpers for the title,
 * one thumbnail slot and the footer; unlike the large video row it calls no video helper, and
 * unlike the video ad row it binds no download control. No state is kept in the view.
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

public class SmallVideoNewsItemView extends LinearLayout implements NewsItemBindable {
    /**
     * A single id, so the thumbnail helper is handed one slot for this row.
     */
    private static final int[] imageIds = {R.id.info_flow_img1};

    public SmallVideoNewsItemView(Context context) {
        super(context);
    }

    public SmallVideoNewsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoNewsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(NewsViewHolder viewHolder, NewsItem item, NewsAdapter adapter, int position) {
        NewsItemBinder.bindTitle(viewHolder, R.id.info_flow_title, item);

        NewsItemBinder.bindThumbnails(getContext(), viewHolder, imageIds, item);

        // Footer ids in the shared positional order.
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
