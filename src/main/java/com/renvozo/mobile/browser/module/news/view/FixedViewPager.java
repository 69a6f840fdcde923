/*
 * A ViewPager that never intercepts touches while AppSettings.getInstance().isOpen() returns true,
 * so the pager does not take a gesture away from its children then. Otherwise the decision is left
 * to FixedPointerViewPager.
 */
package com.renvozo.mobile.browser.module.news.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;
import com.renvozo.mobile.browser.module.widget.FixedPointerViewPager;

public class FixedViewPager extends FixedPointerViewPager {

    public FixedViewPager(@NonNull Context context) {
        super(context);
    }

    public FixedViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (AppSettings.getInstance().isOpen()) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
