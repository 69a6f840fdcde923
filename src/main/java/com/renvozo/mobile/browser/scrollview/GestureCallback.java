/*
 * Receives scroll gestures forwarded by ObservableWebView's gesture detector; the return value is
 * ignored there.
 */
package com.renvozo.mobile.browser.scrollview;

import android.view.MotionEvent;

public interface GestureCallback {
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
