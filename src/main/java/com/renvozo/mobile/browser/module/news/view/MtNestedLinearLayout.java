/*
 * A LinearLayout that takes vertical drags away from its children and hands them to a
 * nested-scrolling parent through NestedScrollingChildHelper. onInterceptTouchEvent records the
 * raw Y on down and claims the gesture once a move passes the touch slop. onTouchEvent then starts
 * a vertical nested scroll and reports each move's delta: as pre-scroll when the finger moves up,
 * as unconsumed scroll otherwise. It stops the scroll on up or cancel. lastY is shared by both
 * handlers, and every NestedScrollingChild method delegates to the helper.
 */
package com.renvozo.mobile.browser.module.news.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Description: 支持嵌套滑动的LinearLayout，竖向拖动时将滑动分发给嵌套滚动的父View。
 */
public class MtNestedLinearLayout extends LinearLayout implements NestedScrollingChild {

    private static final String TAG = MtNestedLinearLayout.class.getSimpleName();
    /**
     * Distance in pixels a single move must exceed before the drag is intercepted.
     */
    private float touchSlop;
    /**
     * Raw screen Y, truncated to int. Raw coordinates keep the delta unaffected when the parent
     * moves this view under the finger.
     */
    private int lastY;
    private NestedScrollingChildHelper scrollingChildHelper;
    /**
     * Both arrays are reused for every dispatch, so moves allocate nothing.
     */
    private final int[] consumedOffset = new int[2];
    private final int[] offsetInWindow = new int[2];

    public MtNestedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public MtNestedLinearLayout(Context context) {
        this(context, null);
    }

    public MtNestedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private void init() {
        // The guard keeps a single helper if init runs again; the helper is created with nested
        // scrolling enabled.
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
            scrollingChildHelper.setNestedScrollingEnabled(true);
        }
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) (ev.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true hands the rest of the gesture to onTouchEvent. lastY is not
                // updated on that move, so the first delta there spans the whole slop: with slop 8
                // and a down at 100, a move to 110 is intercepted and a following move to 112
                // gives dy 12.
                if (Math.abs((ev.getRawY() - lastY)) > touchSlop) {
                    //拦截事件，不再交给子View处理
                    return true;
                }
                lastY = (int) (ev.getRawY());
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN only lands here when no child took the down; otherwise the gesture arrives
        // by interception. That is why each move calls startNestedScroll again, which returns true
        // at once while a parent is already engaged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) event.getRawY();
                // Raw Y grows downward, so a finger moving up gives dy < 0, and -dy turns it into
                // the scroll convention. With lastY 300 and currentY 280, dy is -20 and the parent
                // is offered a pre-scroll of 20.
                int dy = currentY - lastY;

                lastY = currentY;
                // Upward drags go to the parent as pre-scroll; downward drags, and dy 0, go as
                // unconsumed scroll.
                if (dy < 0) {
                    if (startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)) {
                        if (dispatchNestedPreScroll(0, -dy, offsetInWindow, consumedOffset)) {
                        }
                    }
                } else {
                    if (startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)) {
                        if (dispatchNestedScroll(0, 0, 0, -dy, consumedOffset)) {
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the nested scroll on both up and cancel; no fling is dispatched.
                stopNestedScroll();
                break;
            default:
                break;
        }
        // Claiming every event, including a down that no child took, keeps later moves arriving
        // here.
        return true;
    }

    /**
     * Non-null once any constructor has run init; every NestedScrollingChild override below relies
     * on this.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        return scrollingChildHelper;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return getScrollingChildHelper()
                .dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }
}
