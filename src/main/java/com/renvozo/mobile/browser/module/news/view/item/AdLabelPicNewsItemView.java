/*
 * Fills a feed row for an ad with no thumbnail slot. The view keeps no state of its own: bind
 * hands the holder, the item and resource ids to static NewsItemBinder helpers, title first, then
 * footer, then the download controls. The inflated layout therefore has to supply every id named
 * here, and the adapter and position arguments go unused.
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

public class AdLabelPicNewsItemView extends LinearLayout implements NewsItemBindable {

    public AdLabelPicNewsItemView(Context context) {
        super(context);
    }

    public AdLabelPicNewsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLabelPicNewsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(NewsViewHolder viewHolder, NewsItem item, NewsAdapter adapter, int position) {
        NewsItemBinder.bindTitle(viewHolder, R.id.info_flow_title, item);

        // Passes the same eight footer ids, in the same positional order, as the other
        // NewsItemBinder-based rows, so a change to the footer layout touches each of them.
        NewsItemBinder.bindFooter(getContext(), viewHolder, item,
                R.id.info_flow_op_mark_label,
                R.id.info_flow_op_mark_img,
                R.id.info_flow_ad,
                R.id.info_flow_souce,
                R.id.info_flow_time,
                R.id.comment_layout,
                R.id.comment,
                R.id.close);

        NewsItemBinder.bindAppDownload(getContext(), viewHolder, item,
                R.id.download_tv,
                R.id.download_btn);
    }
}
