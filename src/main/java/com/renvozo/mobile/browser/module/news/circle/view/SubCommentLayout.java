/*
 * Plain LinearLayout subclass with the three standard view constructors passed straight to the
 * parent; it adds no behaviour of its own.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SubCommentLayout extends LinearLayout {

    public SubCommentLayout(Context context) {
        super(context);
    }

    public SubCommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubCommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
