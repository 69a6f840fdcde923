/*
 * Recycler row for a CircleNewsBean with images. It fills itself through the static binders in
 * NewsActionIds when the holder binds an item and adds no layout logic of its own.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.news.circle.NewsActionIds;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightLinearLayout;

public class NewsImageItemTwoLineView extends DayNightLinearLayout implements VideoItemView{
    public NewsImageItemTwoLineView(Context context) {
        super(context);
    }

    public NewsImageItemTwoLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsImageItemTwoLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindItem(BaseRefreshRecyclerViewHolder helper,CircleNewsBean item) {
        // Binds the header, images and praise in that order; the praise binder receives false, as
        // in the other image rows.
        NewsActionIds.bindHeader(helper,item);
        NewsActionIds.bindImages(helper,item);
        NewsActionIds.bindPraise(helper,item, false);
    }

}
