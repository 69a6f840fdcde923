package com.renvozo.mobile.browser.scrollview;

import android.view.ViewGroup;

/**
 * Contract for a scrolling view that reports scroll position and state, scrolls on request and can
 * hand drags to a chosen parent.
 */
public interface ObservableScrollView {
    public void setScrollViewCallbacks(ScrollViewCallbacks listener);
    public void scrollVerticalTo(int y);
    public int getCurrentScrollY();
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup);
    public void setGestureCallback(GestureCallback gestureCallback);
}
