/*
 * Fills a feed row for an ad shown with one large picture. bind passes the holder and item to
 * static NewsItemBinder helpers in turn: title, then the single thumbnail slot, then footer, then
 * the download text and button. No state is kept in the view between binds.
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

public class AdLargePicNewsItemView extends LinearLayout implements NewsItemBindable {
    /**
     * Holds a single id, so the thumbnail helper is handed exactly one image slot for this row.
     */
    private static final int[] imageIds = {R.id.info_flow_img1};

    public AdLargePicNewsItemView(Context context) {
        super(context);
    }

    public AdLargePicNewsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLargePicNewsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(NewsViewHolder viewHolder, NewsItem item, NewsAdapter adapter, int position) {
        NewsItemBinder.bindTitle(viewHolder, R.id.info_flow_title, item);

        NewsItemBinder.bindThumbnails(getContext(), viewHolder, imageIds, item);

        NewsItemBinder.bindFooter(getContext(), viewHolder, item,
                R.id.info_flow_op_mark_label,
                R.id.info_flow_op_mark_img,
                R.id.info_flow_ad,
                R.id.info_flow_souce,
                R.id.info_flow_time,
                R.id.comment_layout,
                R.id.comment,
                R.id.close);

        // Download controls get both a text id and a button id, as in the ad label row; the video
        // ad row passes an image id to a different helper instead.
        NewsItemBinder.bindAppDownload(getContext(), viewHolder, item,
                R.id.download_tv,
                R.id.download_btn);
    }
}
