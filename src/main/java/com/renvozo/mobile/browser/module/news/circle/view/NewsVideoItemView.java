/*
 * Recycler row for a CircleNewsBean with video. It fills itself through NewsActionIds, binding the
 * header, the video section and the praise area in that order.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.news.circle.NewsActionIds;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightLinearLayout;

public class NewsVideoItemView extends DayNightLinearLayout implements VideoItemView {
    public NewsVideoItemView(Context context) {
        super(context);
    }

    public NewsVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void bindItem(BaseRefreshRecyclerViewHolder helper,CircleNewsBean item) {
        NewsActionIds.bindHeader(helper,item);
        // The video section sits between header and praise; the praise binder receives false, as
        // in the image rows.
        NewsActionIds.bindVideo(helper, item);
        NewsActionIds.bindPraise(helper,item, false);
    }
}
