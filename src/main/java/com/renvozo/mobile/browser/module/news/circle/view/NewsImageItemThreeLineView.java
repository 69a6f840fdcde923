/*
 * Recycler row for a CircleNewsBean with images that binds the header, images and praise through
 * NewsActionIds. Between binds it keeps its measured height from shrinking from one measure pass
 * to the next.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.news.circle.NewsActionIds;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightLinearLayout;

public class NewsImageItemThreeLineView extends DayNightLinearLayout implements VideoItemView{
    /**
     * Largest height measured since the last bind, or zero before any measure.
     */
    private int minHeight;

    public NewsImageItemThreeLineView(Context context) {
        super(context);
    }

    public NewsImageItemThreeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsImageItemThreeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a height is recorded, it is passed in place of the parent's height spec.
        super.onMeasure(widthMeasureSpec, minHeight>0?minHeight:heightMeasureSpec);
        if (minHeight < getMeasuredHeight()){
            minHeight = getMeasuredHeight();
        }
    }

    @Override
    public void bindItem(BaseRefreshRecyclerViewHolder helper,CircleNewsBean item) {
        NewsActionIds.bindHeader(helper,item);
        NewsActionIds.bindImages(helper,item);
        NewsActionIds.bindPraise(helper,item, false);
        // Cleared on each bind so a recycled row measures afresh for its new item.
        minHeight = 0;
    }
}
