package com.renvozo.mobile.browser.lib.common.sliding;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.renvozo.mobile.browser.lib.common.util.StatusBarUtils;

/**
 * Base of the secondary screens: a swipe from the left edge closes the screen (SwipeHelper), the
 * content gets onGetBackgroundColor, and the status bar is tinted for isWhiteStatusBar.
 */
public abstract class MeituSwipeBaseActivity extends FragmentActivity {

    private SwipeHelper swipeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up before any touch arrives; dispatchTouchEvent still checks for null.
        swipeHelper = new SwipeHelper(this);
        swipeHelper.init(onGetBackgroundColor());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A white status bar needs dark icons, which tintStatusBar gives for isBlack false.
        StatusBarUtils.tintStatusBar(this, !isWhiteStatusBar());
    }

    /**
     * Subclasses override this to give the content another color; the window behind it is
     * transparent.
     */
    public int onGetBackgroundColor() {
        return Color.WHITE;
    }

    protected boolean isWhiteStatusBar() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the helper first and is still dispatched to the views as usual.
        if (swipeHelper != null) {
            swipeHelper.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
