/*
 * A LinearLayout that claims every touch that reaches it, so touches never pass through to views
 * beneath it.
 */
package com.renvozo.mobile.browser.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomMaskEventLinearLayout extends LinearLayout {

    public CustomMaskEventLinearLayout(Context context) {
        super(context);
    }

    public CustomMaskEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMaskEventLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super keeps the whole gesture here, and View's own click
        // and press handling never runs.
        return true;
    }
}
