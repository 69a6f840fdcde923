/*
 * Wraps both of ViewPager's touch entry points in a catch of IllegalArgumentException, so a bad
 * pointer index drops that one event instead of crashing the app.
 */
package com.renvozo.mobile.browser.module.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores the "pointerIndex out of range" error multi-touch gestures can raise.
 */
public class FixedPointerViewPager extends ViewPager {

    public FixedPointerViewPager(Context context) {
        super(context);
    }

    public FixedPointerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false reports the event as not consumed by the pager.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false leaves the event with the child views rather than taking it for the pager.
            return false;
        }
    }
}
