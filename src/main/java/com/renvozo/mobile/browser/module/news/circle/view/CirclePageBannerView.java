/*
 * RelativeLayout subclass with no members beyond three constructors that pass straight to the
 * superclass, so it lays out children exactly as RelativeLayout does.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CirclePageBannerView extends RelativeLayout {

    public CirclePageBannerView(Context context) {
        super(context);
    }

    public CirclePageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
