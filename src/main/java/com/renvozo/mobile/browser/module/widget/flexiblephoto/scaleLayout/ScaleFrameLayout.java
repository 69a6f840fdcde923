/*
 * Frame layout that turns a vertical finger move into a ViewDragHelper drag of one target child,
 * using the ScaleDragCallback built once inflation finishes. onInterceptTouchEvent lets children
 * keep touches until the finger moves vertically by the slop. It then feeds the helper a synthetic
 * down event and takes over the gesture, after which onTouchEvent passes every event to the
 * helper. Dragging can be turned off in landscape, and an optional InterceptCallback can veto
 * interception per event.
 */
package com.renvozo.mobile.browser.module.widget.flexiblephoto.scaleLayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.mobile.browser.module.widget.flexiblephoto.ScaleConfig;
import com.renvozo.mobile.browser.module.widget.flexiblephoto.listener.ScaleImageListener;

public class ScaleFrameLayout extends FrameLayout {
    /**
     * Vertical distance in pixels the finger must move before the layout takes over.
     */
    private static final int TOUCH_SLOP = 5;
    private ViewDragHelper dragHelper;
    private ScaleDragCallback dragCallback;
    /**
     * Only stored and returned; touch handling here never reads it.
     */
    private boolean refreshing = true;
    private boolean canDragOnLandscape = true;

    private float lastTouchY;
    private InterceptCallback interceptCallback;

    public ScaleFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initDragHelper();

    }

    private void initDragHelper() {
        // The context must be an Activity for the cast; the drag limit is the content height that
        // ScaleConfig reports after init.
        ScaleConfig.getInstance().init((Activity)getContext());
        dragCallback = new ScaleDragCallback(ScaleConfig.getInstance().getContentHeight());
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging off in landscape the events are dropped, yet returning true still consumes
        // them.
        if (isLandscape() && !canDragOnLandscape ) {
        } else {
            dragHelper.processTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean res = false;
        if (isLandscape() && !canDragOnLandscape ){
        }else if (interceptCallback!=null&&!interceptCallback.shouldIntercept(ev)){
        } else{
            res = dragHelper.shouldInterceptTouchEvent(ev);
            // The manual slop check runs only before a drag is under way; once dragging, the
            // helper's answer stands.
            if (!isDragging()){
                switch (ev.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = ev.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentTouchY = ev.getY();
                        // Once the vertical move reaches the slop, start the drag with a synthetic down event
                        if (Math.abs(currentTouchY - lastTouchY) >= TOUCH_SLOP){
                            dispatchDownEvent(ev);
                            lastTouchY = 0;
                            return true ;
                        }else if (lastTouchY!=0){
                            // The reference follows the finger while under the slop: a down at y
                            // 100 and a move to 104 set it to 104, then a move to 109 reaches 5
                            // and intercepts. After an interception it stays 0 until the next
                            // down.
                            lastTouchY = currentTouchY;
                        }
                        break;
                }

            }
        }

        return res;
    }

    private void dispatchDownEvent(MotionEvent event){
        // The copy keeps the move's coordinates, so the helper looks for the child under the
        // current finger position and calls tryCaptureView for it.
        MotionEvent down = MotionEvent.obtain(event);
        down.setAction(MotionEvent.ACTION_DOWN);
        dragHelper.processTouchEvent(down);
    }

    private boolean isLandscape(){
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Both setters forward to dragCallback, which exists only after onFinishInflate, so they must
     * be called after inflation.
     */
    public void setOnScaleImageListener(ScaleImageListener listener){
        dragCallback.setScaleImageListener(listener);
    }

    public void setTargetView(View larger) {
        // A null view is ignored, keeping any earlier target.
        if (larger != null) {
            dragCallback.setTargetView(larger);
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setCanDragOnLandScreen(boolean canDragOnLandScreen){
        this.canDragOnLandscape = canDragOnLandScreen;
    }

    public boolean isRefreshing() {
        return refreshing;
    }
    public boolean isDragging(){
        // False before the helper is created.
        return dragHelper!=null&&dragHelper.getViewDragState()== ViewDragHelper.STATE_DRAGGING;
    }
    public void setInterceptTouchEventCallback(InterceptCallback callback){
        this.interceptCallback = callback;
    }

    /**
     * Returning false for an event keeps this layout from intercepting it, leaving the touch to
     * its children.
     */
    public interface InterceptCallback{
        boolean shouldIntercept(MotionEvent ev);
    }
}
