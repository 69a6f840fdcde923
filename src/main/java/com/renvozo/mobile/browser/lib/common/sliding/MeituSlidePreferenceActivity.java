/*
 * A PreferenceActivity that passes touches to a SwipeHelper for swipe-back handling. It paints the
 * content root a background color, pads the root below the status bar, and tints the status bar
 * once attached to a window. Subclasses tune it through overridable hooks for color, padding,
 * extra top offset and a dark status bar. Touch and back handling hide the soft keyboard first.
 */
package com.renvozo.mobile.browser.lib.common.sliding;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvozo.mobile.browser.lib.common.util.StatusBarUtils;
import android.preference.PreferenceActivity;

/**
 * 支持滑动返回的PreferenceActivity，滑动处理交由SwipeHelper完成
 */
public class MeituSlidePreferenceActivity extends PreferenceActivity {

    private SwipeHelper swipeHelper;

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = findViewById(android.R.id.content);
        int bgColor = getBackgroundColor();
        // The helper gets the same color as the root; because initSwipeHelper builds it only once,
        // a later call keeps the first color.
        initSwipeHelper(bgColor);
        root.setBackgroundColor(bgColor);
        if (shouldPadContent()) {
            // Top padding is the status bar height plus the hook's value; for example, a 72px bar
            // and 0 extra give 72px.
            root.setPadding(0, getStatusBarHeight() + getExtraTopPadding(), 0, 0);
        }
    }

    protected int getExtraTopPadding() {
        return 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        StatusBarUtils.tintStatusBar(this, isStatusBarDark());
    }

    protected boolean isStatusBarDark() {
        return false;
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    protected boolean shouldPadContent() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the helper before normal dispatch, and the helper's result does not
        // change the return value.
        if (swipeHelper != null) {
            swipeHelper.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent runs for touches that no child view consumed, so tapping empty space closes
        // the keyboard.
        hideKeyboard();
        if (swipeHelper != null) {
            swipeHelper.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // moveTaskToBack(false) only moves the task when this is its root activity; otherwise it
        // returns false and normal back handling finishes the activity.
        if (!moveTaskToBack(false)) {
            super.onBackPressed();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // If the platform dimen is missing, the id is 0, the lookup throws NotFoundException, and
        // 0 is returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        try {
            result = getResources().getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException e) {
        }
        return result;
    }

    public void initSwipeHelper(int bgColor) {
        if (swipeHelper == null) {
            swipeHelper = new SwipeHelper(this);
            swipeHelper.init(bgColor);
        }
    }

    public void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

}
