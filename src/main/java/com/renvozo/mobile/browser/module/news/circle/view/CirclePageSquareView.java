/*
 * Declares only the three standard constructors, each handed to RelativeLayout, so measuring and
 * layout are inherited unchanged from that class.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CirclePageSquareView extends RelativeLayout {
    public CirclePageSquareView(Context context) {
        super(context);
    }

    public CirclePageSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
