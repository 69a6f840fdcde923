/*
 * Plain RelativeLayout subclass with the three standard view constructors passed straight to the
 * parent; it adds no behaviour of its own.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NewsOperateView extends RelativeLayout {

    public NewsOperateView(Context context) {
        super(context);
    }

    public NewsOperateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsOperateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
