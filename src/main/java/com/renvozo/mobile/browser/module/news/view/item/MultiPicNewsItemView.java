/*
 * Fills a feed row with a title and three pictures. bind calls static NewsItemBinder helpers for
 * the title, the three thumbnail slots and the footer, the same calls the three-picture ad row
 * makes. The view keeps no state and ignores the adapter and position arguments.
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

public class MultiPicNewsItemView extends LinearLayout implements NewsItemBindable {
    /**
     * Three slot ids, passed together to the thumbnail helper in this order.
     */
    private static final int[] imageIds = {
            R.id.info_flow_img1,
            R.id.info_flow_img2,
            R.id.info_flow_img3,
    };

    public MultiPicNewsItemView(Context context) {
        super(context);
    }

    public MultiPicNewsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPicNewsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(NewsViewHolder viewHolder, NewsItem item, NewsAdapter adapter, int position) {
        NewsItemBinder.bindTitle(viewHolder, R.id.info_flow_title, item);

        NewsItemBinder.bindThumbnails(getContext(), viewHolder, imageIds, item);

        // Footer ids in the shared positional order of the other binder-based rows.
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
