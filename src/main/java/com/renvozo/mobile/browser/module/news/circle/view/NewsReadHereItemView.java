/*
 * Recycler row that binds no data from its CircleNewsBean. It only registers a click on its
 * item_view child with the holder, so taps reach whatever click handling the holder routes to.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;

public class NewsReadHereItemView extends LinearLayout implements VideoItemView {
    public NewsReadHereItemView(Context context) {
        super(context);
    }

    public NewsReadHereItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsReadHereItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindItem(BaseRefreshRecyclerViewHolder helper, CircleNewsBean item) {
        // The item argument is not read; each bind only registers the click target again.
        helper.addOnClickListener(R.id.item_view);
    }
}
