/*
 * Places two edge handles, images parked just outside the left and right edges, and lets an edge
 * swipe pull one into view through ViewDragHelper. A swipe from an edge first asks the
 * EdgeListener whether to start. The handle then follows the finger horizontally, clamped between
 * its parked spot and fully shown, and the listener hears when it is fully shown and when it is
 * let go there. On release the handle animates back through computeScroll. Size changes go to an
 * optional ResizeListener.
 */
package com.renvozo.mobile.browser.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.annotation.DrawableRes;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightFrameLayout;

public class CustomScreenFrameLayout extends DayNightFrameLayout {

    /**
     * Left handle background, read from GestureLayout index 0 with a default drawable;
     * rightDrawableRes below uses index 1. Both are applied when the handles are built in
     * onFinishInflate.
     */
    @DrawableRes int leftDrawableRes;

    @DrawableRes int rightDrawableRes;

    private ResizeListener resizeListener;

    private ImageView leftImage;
    private ImageView rightImage;
    private EdgeListener gestureListener;
    /**
     * Last x seen in onTouchEvent, in this layout's coordinates; the horizontal clamp uses it to
     * judge how far the finger is from an edge.
     */
    private int touchX = 0;

    /**
     * Parked positions of the handles, taken in onLayout; vertical clamping pins to them and
     * released handles settle back to them.
     */
    private Point leftPosition;
    private Point rightPosition;

    private ViewDragHelper dragHelper;
    private int settleCount = 0;

    public CustomScreenFrameLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public CustomScreenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CustomScreenFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // When custom drawing order is enabled, step i draws child childCount - i - 1, so with 3
        // children step 0 draws child 2 and child 0 is drawn last, on top.
        return childCount - i - 1;
    }

    public void setOnResizeListener(ResizeListener listener) {
        resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (resizeListener != null) {
            resizeListener.onResized(w, h, oldw, oldh);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        // Indexes 0 and 1 are read by position from the GestureLayout styleable, and the
        // TypedArray must be recycled once read.
        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.GestureLayout);
        leftDrawableRes = a.getResourceId(0, com.renvozo.browser.R.drawable.meitu_gesture_left);
        rightDrawableRes = a.getResourceId(1, com.renvozo.browser.R.drawable.meitu_gesture_right);
        a.recycle();

        // Every constructor runs this, so the points and helper exist before the first onLayout or
        // touch uses them.
        leftPosition = new Point();
        rightPosition = new Point();
        // Sensitivity 1f keeps the helper's normal touch slop; both edges are tracked so
        // onEdgeDragStarted can fire for either side.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides interception, taking the gesture once it has a handle captured and
        // dragging.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x is recorded before the helper processes the event, because the clamp it calls during
        // this event reads touchX.
        touchX = (int) event.getX();
        dragHelper.processTouchEvent(event);
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle animation one step; while more remains, invalidate
        // schedules another frame and so another computeScroll.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Replaces the centred placement from super: the left handle is moved fully past the left
        // edge, ending at x 0, keeping its vertical centring. Needs both handles to exist from
        // onFinishInflate.
        leftImage.layout(-leftImage.getWidth(), leftImage.getTop(), 0, leftImage.getBottom());
        leftPosition.x = leftImage.getLeft();
        leftPosition.y = leftImage.getTop();

        // The right handle starts at this layout's right edge, e.g. width 1080 with a 40px handle
        // gives left 1080, right 1120.
        rightImage.layout(getWidth(), rightImage.getTop(),
                getWidth() + rightImage.getWidth(), rightImage.getBottom());
        rightPosition.x = rightImage.getLeft();
        rightPosition.y = rightImage.getTop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Handles are built only once; CENTER gravity gives the vertical position that onLayout
        // keeps.
        if (leftImage == null) {
            leftImage = new ImageView(getContext());
            FrameLayout.LayoutParams paramsLeft = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsLeft.gravity = Gravity.CENTER;
            addView(leftImage, paramsLeft);
            leftImage.setBackgroundResource(leftDrawableRes);
        }
        if (rightImage == null) {
            rightImage = new ImageView(getContext());
            FrameLayout.LayoutParams paramsRight = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsRight.gravity = Gravity.CENTER;
            addView(rightImage, paramsRight);
            rightImage.setBackgroundResource(rightDrawableRes);
        }
    }

    public void setGestureListener(EdgeListener listener) {
        gestureListener = listener;
    }

    /**
     * shouldStartEdgeDrag can refuse a swipe, onEdgeReached reports a fully shown handle,
     * onEdgeReleased a release while fully shown.
     */
    public interface EdgeListener {
        boolean shouldStartEdgeDrag(int edgeFlags, ImageView imageView);
        void onEdgeReleased(int edgeFlags, ImageView imageView);
        void onEdgeReached(int edgeFlags, ImageView imageView);
    }

    public interface ResizeListener {
        public void onResized(int w, int h, int oldw, int oldh);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        private int lastEdge;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Plain touches never capture; handles are captured only from onEdgeDragStarted.
            return false;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Each handle stays at its parked y so drags move it horizontally only; any other
            // child is pinned to y 0.
            return (child == leftImage)
                    ? leftPosition.y
                    : ((child == rightImage)
                    ? rightPosition.y : 0);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Ignore drags back towards the edge once the touch is far from it
            int min = 0;
            int max = 0;
            // Left handle range is -width (parked) to 0 (shown). Once the finger is past three
            // handle widths, a move back left is ignored: width 40, touch at 150 > 120, dx -5
            // keeps the current left.
            if (child == leftImage) {
                if(touchX > child.getWidth() * 3 && dx <0){
                    return child.getLeft();
                }
                min = -child.getWidth();
                max = 0;
            } else if (child == rightImage) {
                // Mirrors the left case: 1080 wide with a 40px handle gives 1040 to 1080, and a
                // move right is ignored while the finger is left of 1080 - 120 = 960.
                if(touchX < (getWidth() - child.getWidth() * 3) && dx > 0){
                    return child.getLeft();
                }
                min = getWidth() - child.getWidth();
                max = getWidth();
            }
            // Children other than the handles keep min and max at 0, so they are held at left 0.
            return Math.min(Math.max(left, min), max);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (gestureListener != null) {
                // Fires on every position change that leaves the handle fully shown, so the
                // listener may hear it several times in one drag.
                if (changedView == leftImage && leftImage.getLeft() == 0) {
                    gestureListener.onEdgeReached(ViewDragHelper.EDGE_LEFT, leftImage);
                } else if (changedView == rightImage && (rightImage.getRight() == getWidth())) {
                    gestureListener.onEdgeReached(ViewDragHelper.EDGE_RIGHT, rightImage);
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if(gestureListener != null) {
                if (releasedChild == leftImage) {
                    // A release counts only when the handle is fully shown; either way it is sent
                    // back to its parked spot and invalidate starts the computeScroll loop. All of
                    // this runs only with a listener set.
                    if (leftImage.getLeft() == 0) {
                        gestureListener.onEdgeReleased(ViewDragHelper.EDGE_LEFT, leftImage);
                    }
                    dragHelper.settleCapturedViewAt(leftPosition.x, leftPosition.y);
                    invalidate();
                } else if (releasedChild == rightImage) {
                    if (rightImage.getRight() == getWidth()) {
                        gestureListener.onEdgeReleased(ViewDragHelper.EDGE_RIGHT, rightImage);
                    }
                    dragHelper.settleCapturedViewAt(rightPosition.x, rightPosition.y);
                    invalidate();
                }
            }
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (gestureListener != null) {
                ImageView imageView = null;
                // Only a single-edge flag picks a handle. The listener may refuse, and no capture
                // starts while continueSettling reports a settle still running (the call also
                // steps it).
                if (edgeFlags == ViewDragHelper.EDGE_LEFT) {
                    imageView = leftImage;
                } else if (edgeFlags == ViewDragHelper.EDGE_RIGHT) {
                    imageView = rightImage;
                }

                if (imageView != null && gestureListener.shouldStartEdgeDrag(edgeFlags, imageView)) {
                    if (!dragHelper.continueSettling(true)) {
                        dragHelper.captureChildView(imageView, pointerId);
                    }
                }
            }
        }
    }

    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * (displayMetrics.density) + 0.5f);
    }
}
