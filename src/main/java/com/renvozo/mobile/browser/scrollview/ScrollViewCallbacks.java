/*
 * Receives each scroll position with first-scroll and dragging flags, the last direction on touch
 * end, and each touch down.
 */
package com.renvozo.mobile.browser.scrollview;

public interface ScrollViewCallbacks {
    public void onScrollPositionChanged(int scrollPosition, boolean firstScroll, boolean dragging);
    public void onScrollStateChanged(ScrollState state);
    public void onDownMotion();
}
