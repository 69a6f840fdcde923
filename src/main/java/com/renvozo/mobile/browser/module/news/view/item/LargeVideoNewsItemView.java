/*
 * Fills a feed row for a large video item. bind sets the title and footer through static
 * NewsItemBinder helpers and then hands the video player view id to validateViews; no thumbnail
 * helper is called and no image id array is kept. The view holds no state of its own.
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

public class LargeVideoNewsItemView extends LinearLayout implements NewsItemBindable {

    public LargeVideoNewsItemView(Context context) {
        super(context);
    }

    public LargeVideoNewsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeVideoNewsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void bind(NewsViewHolder viewHolder, NewsItem item, NewsAdapter adapter, int position) {
        NewsItemBinder.bindTitle(viewHolder, R.id.info_flow_title, item);

        NewsItemBinder.bindFooter(getContext(), viewHolder, item,
                R.id.info_flow_op_mark_label,
                R.id.info_flow_op_mark_img,
                R.id.info_flow_ad,
                R.id.info_flow_souce,
                R.id.info_flow_time,
                R.id.comment_layout,
                R.id.comment,
                R.id.close);

        // Called last, after the title and footer, with the player's id as its only view id; the
        // adapter and position arguments are not passed on.
        NewsItemBinder.validateViews(
                getContext(),
                viewHolder,
                item,
                R.id.videoplayer);
    }

}
