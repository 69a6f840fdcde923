/*
 * A sideways-scrolling AdapterView that makes one child per adapter item and moves them all by a
 * single pixel offset instead of recycling views. Any data change rebuilds every child. onMeasure
 * and onLayout size the children and compute contentWidth, which bounds the offset through clamp.
 * Drags and flings move the offset through setOffset, which lays the children out again and
 * reports the visible items to the OnScrollListener. computeScroll steps flings from the
 * OverScroller, and a touch that never passes the slop becomes an item click.
 */
package com.renvozo.mobile.browser.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list laid out from left to right that scrolls sideways. Child i is item i (the tab switcher
 * holds few items, so every item has its view).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * A single listener gets scroll states, visible ranges and item taps; the positions it
     * receives are child indices, which equal adapter positions because each item has one child.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(HorizontalListView view, int scrollState);

        void onScroll(HorizontalListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onItemClick(int position, View view);
    }

    private ListAdapter adapter;
    private OnScrollListener scrollListener;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Pixels the content is shifted left, kept by clamp between 0 and contentWidth minus the
     * view's width.
     */
    private int offset;
    /**
     * The sum of child widths plus both paddings, recomputed in every onLayout.
     */
    private int contentWidth;
    private float lastX;
    /**
     * The x of the press, used for the touch-slop test; lastX holds the previous event's x, used
     * for the per-move delta.
     */
    private float downX;
    /**
     * True once the gesture counts as a drag: it makes onInterceptTouchEvent take events from the
     * children and stops ACTION_UP from treating the touch as a tap.
     */
    private boolean scrolling;
    /**
     * While set, both touch handlers consume every event, so children receive none.
     */
    private boolean blockEvents;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Changes and invalidation alike rebuild all children from scratch.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its later changes from rebuilding this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuildChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        scrollToItem(position);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setBlockEvents(boolean block) {
        blockEvents = block;
    }

    /** Scrolls so the item's left edge sits at the list's left padding. */
    public void scrollToItem(int position) {
        // The position is used as a child index; an out-of-range position gives null and nothing
        // happens.
        View child = getChildAt(position);
        if (child == null) {
            return;
        }
        scroller.forceFinished(true);
        // child.getLeft() already includes the -offset shift, so adding offset gives the child's
        // content x. e.g. padding 10, offset 50, child left 110: the target is 110+50-10=150,
        // after which the child's left edge is 10. clamp can stop items near the end short of
        // that.
        setOffset(child.getLeft() + offset - getPaddingLeft());
    }

    private void rebuildChildren() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView means every item gets a new view from the adapter.
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Views without params get a wrapped width and full height, the same as
                    // generateDefaultLayoutParams.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout avoids a layout request per child; the single requestLayout
                // below covers all of them.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Both wrap and match widths are measured unbounded, so children take their natural
            // width; only a fixed width is enforced.
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Any height that is not fixed, wrap_content included, is forced to the list's inner
            // height.
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            x += getChildAt(i).getMeasuredWidth();
        }
        // e.g. paddings of 8 and 8 with three children 100 wide give a contentWidth of 316.
        contentWidth = x + getPaddingRight();
        // Clamping again keeps the offset in range after children were removed or the list grew
        // wider.
        offset = clamp(offset);
        layoutChildren();
    }

    private void layoutChildren() {
        // Children sit edge to edge from the left padding, all shifted left by the offset.
        int x = getPaddingLeft() - offset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        notifyScroll();
    }

    private int clamp(int value) {
        // e.g. contentWidth 316 in a view 200 wide allows offsets 0 to 116; content narrower than
        // the view allows only 0.
        int max = Math.max(0, contentWidth - getWidth());
        return Math.max(0, Math.min(value, max));
    }

    private void setOffset(int value) {
        int clamped = clamp(value);
        // An unchanged result, including a push past either end, skips the layout pass and the
        // listener call.
        if (clamped != offset) {
            offset = clamped;
            layoutChildren();
            invalidate();
        }
    }

    private void notifyScroll() {
        if (scrollListener == null) {
            return;
        }
        int visible = 0;
        int first = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child counts as visible when any part of it overlaps the span from 0 to the width,
            // paddings included.
            if (child.getRight() > 0 && child.getLeft() < getWidth()) {
                if (first < 0) {
                    first = i;
                }
                visible++;
            }
        }
        // With no visible child, the first index is reported as 0.
        scrollListener.onScroll(this, Math.max(first, 0), visible, getChildCount());
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its x and schedules the next frame; once it
        // stops, a fling state ends in IDLE.
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (blockEvents) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                // A press during a running fling counts as scrolling at once, so the touch stops
                // the fling instead of tapping a child.
                scrolling = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger is more than the touch slop from the press, the remaining events
                // are taken from the children and go to onTouchEvent.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    scrolling = true;
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                break;
            default:
                break;
        }
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blockEvents) {
            return true;
        }
        // The tracker lives from the first event here until UP or CANCEL recycles it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                scroller.forceFinished(true);
                // Claiming the down keeps the rest of the gesture coming to this view, even when
                // no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getX() - downX) > touchSlop) {
                    scrolling = true;
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (scrolling) {
                    // A finger moving left raises the offset and shows items further right; e.g.
                    // lastX 300 and x 280 add 20.
                    setOffset(offset + (int) (lastX - event.getX()));
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (scrolling) {
                    // Velocity is in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Velocity is negated because the offset moves opposite to the finger; the
                        // fling is held to the same range that clamp allows.
                        scroller.fling(offset, 0, -velocity, 0, 0, Math.max(0, contentWidth - getWidth()), 0, 0);
                        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                        postInvalidateOnAnimation();
                    } else {
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    // A gesture that never passed the slop is a tap on the child under the finger.
                    performItemClick(event.getX(), event.getY());
                }
                scrolling = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void performItemClick(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The hit test uses the children's current bounds, which already include the scroll
            // offset.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                if (scrollListener != null) {
                    scrollListener.onItemClick(i, child);
                }
                return;
            }
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
