/*
 * Plain RelativeLayout subclass with the three standard view constructors passed to the parent and
 * nothing added.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UserMessageView extends RelativeLayout {
    public UserMessageView(Context context) {
        super(context);
    }

    public UserMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
