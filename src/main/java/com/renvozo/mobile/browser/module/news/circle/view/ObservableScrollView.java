/*
 * Horizontal scroll view that tells a listener half a second after each finger lift, which serves
 * as its scroll-stop signal. It also reports which children of its content row fit fully inside
 * the visible area, as the first and last child indexes packed into a Rect.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class ObservableScrollView extends HorizontalScrollView {

    public interface ScrollStopListener {
        void onScrollStopped();
    }

    private ScrollStopListener scrollStopListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each lift posts its own 500 ms callback, so quick repeated lifts give repeated calls.
        // The listener is read when the callback runs, not when it is posted.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollStopListener != null) {
                        scrollStopListener.onScrollStopped();
                    }
                }
            }, 500);
        }
        // Touch handling continues unchanged; the listener only observes lifts.
        return super.dispatchTouchEvent(ev);
    }

    public void setScrollStopListener(ScrollStopListener scrollStopListener) {
        this.scrollStopListener = scrollStopListener;
    }

    public Rect getVisibleRect() {
        Rect rect;
        // With no content, both bounds are -1.
        if (getChildCount() == 0) {
            rect = new Rect(-1, 0, -1, 0);
        } else {
            // The first child must be a ViewGroup; its children are the items checked.
            ViewGroup contentView = (ViewGroup) getChildAt(0);
            Rect visibleRect = new Rect();
            contentView.getLocalVisibleRect(visibleRect);
            int childCount = contentView.getChildCount();
            // Starting at the extremes lets the loop keep the lowest and highest fully visible
            // index. If no child fits, left stays Integer.MAX_VALUE and right stays 0.
            int leftTagPos = Integer.MAX_VALUE;
            int rightTagPos = 0;
            for (int i = 0; i < childCount; i++) {
                View child = contentView.getChildAt(i);
                float left = child.getX();
                float right = child.getWidth() + child.getX();
                // Only children lying wholly in view count. Example: with visible span 50..260 and
                // children 100 wide at x 0, 100 and 200, only index 1 fits, giving Rect(1, 0, 1,
                // 0).
                if (left >= visibleRect.left && right <= visibleRect.right) {
                    if (i <= leftTagPos) {
                        leftTagPos = i;
                    }
                    if (i >= rightTagPos) {
                        rightTagPos = i;
                    }
                }
            }
            rect = new Rect(leftTagPos, 0, rightTagPos, 0);
        }
        return rect;
    }

}
