/*
 * A ViewPager that reports its detachment from the window to one listener, which CarouselView uses
 * to stop auto-scrolling.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CarouselViewPager extends ViewPager {

    private OnDetachedListener onDetachedListener;

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnDetachedListener {
        void onDetached();
    }

    public void setOnDetachedListener(OnDetachedListener onDetachedListener) {
        this.onDetachedListener = onDetachedListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener runs before the superclass's detach handling; setting a new listener
        // replaces the previous one.
        if (onDetachedListener != null) {
            onDetachedListener.onDetached();
        }
        super.onDetachedFromWindow();
    }
}
