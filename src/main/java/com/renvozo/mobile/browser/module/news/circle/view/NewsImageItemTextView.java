/*
 * Recycler row for a CircleNewsBean with images. It fills itself through the static binders in
 * NewsActionIds when the holder binds an item, and keeps the parent's layout behaviour unchanged.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.news.circle.NewsActionIds;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightLinearLayout;

public class NewsImageItemTextView extends DayNightLinearLayout implements VideoItemView{
    public NewsImageItemTextView(Context context) {
        super(context);
    }

    public NewsImageItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsImageItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void bindItem(BaseRefreshRecyclerViewHolder helper,CircleNewsBean item) {
        // Binds the header, images and praise in that order; the praise binder receives false, as
        // in the other image rows.
        NewsActionIds.bindHeader(helper, item);
        NewsActionIds.bindImages(helper, item);
        NewsActionIds.bindPraise(helper, item, false);
    }

}
