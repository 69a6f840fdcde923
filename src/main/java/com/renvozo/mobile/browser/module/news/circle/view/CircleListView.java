/*
 * Refresh list view typed to CircleListBean; it declares no members of its own and takes its
 * behavior from BaseRefreshView through two pass-through constructors.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshView;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleListBean;

public class CircleListView extends BaseRefreshView<CircleListBean> {

    public CircleListView(Context context) {
        super(context);
    }

    public CircleListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
