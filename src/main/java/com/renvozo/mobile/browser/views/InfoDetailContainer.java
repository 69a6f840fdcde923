/*
 * Shows a web page in a panel that slides up from below, dims the content behind it with a mask,
 * and lets the user drag the panel down to close it. showUrl loads the page and calls slideIn,
 * which animates the panel's top edge up to just below the status bar while updateMask darkens the
 * mask. slideOut runs the reverse, then blanks the page and hides the panel. Every touch event
 * goes to a ViewDragHelper whose callback captures only the panel, and a downward gesture is taken
 * over once the web view can no longer scroll up. The panel's visibility is the shared state that
 * isShowing, dismiss and the touch interception all read.
 */
package com.renvozo.mobile.browser.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.android.browser.BrowserWebView;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.DisplayUtils;
import com.renvozo.mobile.browser.lib.webkit.SettingsWrapper;

public class InfoDetailContainer extends RelativeLayout {

    public InfoDetailContainer(Context context) {
        super(context);
    }

    private View commentLayout;
    private BrowserWebView webView;
    private View dragView;
    private View scrollView;
    private ViewDragHelper dragHelper;
    private View mask;
    /**
     * Set by slideIn and used as the panel's resting top by the mask, release and clamp logic; it
     * stays 0 until the panel has been shown once.
     */
    private int statusBarHeight = 0;

    /**
     * Duration in milliseconds of both slide animations.
     */
    private static final int ANIM_DURATION = 180;
    /**
     * Distance in pixels below its resting top where the panel starts sliding in; it is also the
     * span that takes the mask from clear to darkest.
     */
    private static final int SLIDE_DISTANCE = 400;
    private DragCallback dragCallback;

    /**
     * Only this constructor creates the drag helper, and layout inflation depends on it because
     * onFinishInflate calls setDragView.
     */
    public InfoDetailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    /**
     * The layout must contain the panel, a BrowserWebView, the mask and a close control with these
     * ids; the web view gets script, DOM storage, database and app cache turned on and zoom turned
     * off.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        commentLayout = findViewById(R.id.comment_layout);
        webView = (BrowserWebView) findViewById(R.id.comment_webview);
        SettingsWrapper settings = webView.getMtSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(2);
        settings.setSupportZoom(false);

        mask = findViewById(R.id.mask);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideOut();
            }
        });

        // The panel is what gets dragged, and the web view is checked for scroll room before a
        // downward drag is taken over.
        setDragView(commentLayout);
        setScrollView(webView);
    }

    public void showUrl(String url) {
        webView.loadUrl(url);
        slideIn();
    }

    private void slideIn() {
        // Read on each show so the panel rests just below the status bar.
        statusBarHeight = DisplayUtils.getStatusBarHeight(getResources());
        LayoutParams params = (LayoutParams) commentLayout.getLayoutParams();
        // Sizes the panel to fill the container below the status bar; for a 1920px container and a
        // 72px status bar that is 1848px.
        params.height = getHeight() - statusBarHeight;

        // Places the panel at its start position right away so the first frame is not drawn at its
        // old place; with those numbers the top starts at 472.
        commentLayout.setTop(SLIDE_DISTANCE + statusBarHeight);
        commentLayout.setBottom(getHeight());
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofInt(commentLayout, "top", statusBarHeight + SLIDE_DISTANCE, statusBarHeight);
        // Animating bottom from the container height to that same value pins it there on every
        // frame while top moves.
        ObjectAnimator anim2 = ObjectAnimator.ofInt(commentLayout, "bottom", getHeight(), getHeight());
        anim2.setDuration(ANIM_DURATION);
        anim1.setDuration(ANIM_DURATION);
        anim1.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {

            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                // The panel becomes visible on the first frame where top has left its start value,
                // and every frame updates the mask.
                if ((int) animation.getAnimatedValue() < SLIDE_DISTANCE + statusBarHeight) {
                    commentLayout.setVisibility(VISIBLE);
                }
                updateMask(true, (int) animation.getAnimatedValue());
            }
        });
        anim1.start();
        anim2.start();
    }

    /**
     * Sets the mask to black with alpha 128 * (1 - ratio). When showing, ratio is the share of
     * SLIDE_DISTANCE still to travel: top 472 with a 72px status bar gives ratio 1 and a clear
     * mask, and top 72 gives ratio 0 and alpha 128. When hiding, ratio is top divided by container
     * height, so alpha falls to 0 as top reaches the bottom edge.
     */
    private void updateMask(boolean isShow, int value) {
        if (mask != null) {
            double ratio = isShow ? (value - statusBarHeight) * 1.0 / SLIDE_DISTANCE : value * 1.0 / getHeight();
            int color = Color.argb((int) (128 * (1 - ratio)), 0, 0, 0);
            mask.setBackgroundColor(color);
        }
    }

    /**
     * Moves the panel's top from wherever it is, including part way through a drag, down to the
     * container's bottom edge.
     */
    private void slideOut() {
        ObjectAnimator anim = ObjectAnimator.ofInt(commentLayout, "top", commentLayout.getTop(), getHeight());
        anim.setDuration(ANIM_DURATION);
        anim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            // Whether the animation ends or is cancelled, the page is replaced with a blank one
            // and the panel is hidden, which is what turns isShowing false.
            @Override public void onAnimationEnd(Animator animation) {
                webView.loadUrl("about:blank");
                commentLayout.setVisibility(INVISIBLE);
            }

            @Override public void onAnimationCancel(Animator animation) {
                webView.loadUrl("about:blank");
                commentLayout.setVisibility(INVISIBLE);
            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                updateMask(false, (int) animation.getAnimatedValue());
            }
        });
        anim.start();
    }

    /**
     * Returns true only when the panel was showing and a slide-out has started, so the caller can
     * tell whether anything was closed.
     */
    public boolean dismiss() {
        if (isShowing()) {
            slideOut();
            return true;
        } else {
            return false;
        }
    }

    /**
     * In this class the panel is made visible during slideIn and invisible when slideOut ends or
     * is cancelled.
     */
    public boolean isShowing() {
        return commentLayout.getVisibility() == VISIBLE;
    }

    private void initDragHelper() {
        dragCallback = new DragCallback();
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }

    /**
     * Y of the last touch point used in interception; it is set on ACTION_DOWN and whenever a drag
     * is handed over.
     */
    private float lastTouchY;

    /**
     * The drag helper sees every event first so its own capture logic stays in step. While the
     * panel is showing, a move downward (y larger than the last recorded y) with the scroll view
     * already at its top is taken over: the helper gets a fake down event at the current point so
     * the drag starts there, and the child stops getting the gesture. Upward moves, and downward
     * ones while the page can still scroll up, go to the web view.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (isShowing()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float touchY = ev.getY();
                    if (lastTouchY < touchY && !canScroll(-1)) {
                        lastTouchY = touchY;
                        redirectTouchDown(ev);
                        intercept = true;
                    }
                    break;
            }
        }
        return intercept;
    }

    /**
     * Copies the move event with its action changed to ACTION_DOWN, so the helper records a start
     * point for the pointer as if the touch had just begun there.
     */
    private void redirectTouchDown(MotionEvent ev) {
        MotionEvent newEvent = MotionEvent.obtain(ev);
        newEvent.setAction(MotionEvent.ACTION_DOWN);
        dragHelper.processTouchEvent(newEvent);
    }

    /**
     * Direction -1 asks whether the view can scroll up; with no scroll view set this returns
     * false, so any downward move counts as being at the top.
     */
    private boolean canScroll(int direction) {
        return scrollView != null && scrollView.canScrollVertically(direction);
    }

    /**
     * Returning true keeps the rest of the gesture coming to this view, so the helper sees every
     * move and the release.
     */
    @Override public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * The given view becomes the only child the drag helper may capture.
     */
    public void setDragView(View dragView) {
        this.dragView = dragView;
        dragCallback.setCapturedView(this.dragView);
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    class DragCallback extends ViewDragHelper.Callback {
        private static final String TAG = "DragCallback";
        private View capturedView;

        /**
         * Only the view set by setCapturedView can be dragged; touches on other children never
         * start a drag.
         */
        @Override public boolean tryCaptureView(View child, int pointerId) {
            return capturedView != null && child == capturedView;
        }

        /**
         * An upward fling faster than 16 px/s settles the panel back to the top. Otherwise a drop
         * of more than 50px below the status bar, or a downward fling faster than 8 px/s, closes
         * it, and anything else settles back. With a 72px status bar, letting go at top 130 with
         * no speed closes it (58 > 50), while top 100 settles back.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (yvel < -16) {
                settleToTop(releasedChild);
            } else if (releasedChild.getTop() - statusBarHeight > 50 || yvel > 8) {
                slideOut();
            } else {
                settleToTop(releasedChild);
            }
        }

        /**
         * Animates the panel's top back to just below the status bar over 60ms, speeding up as it
         * goes.
         */
        private void settleToTop(View releasedChild) {
            ObjectAnimator anim = ObjectAnimator.ofInt(releasedChild, "top", releasedChild.getTop(), statusBarHeight);
            anim.setDuration(60).setInterpolator(new AccelerateInterpolator());
            anim.start();

        }

        /**
         * Stops the panel being dragged above the status bar; there is no lower limit, and the
         * release logic decides where it ends up.
         */
        @Override public int clampViewPositionVertical(View child, int top, int dy) {
            Log.i(TAG, "clampViewPositionVertical: " + top);
            return Math.max(top, statusBarHeight);
        }

        void setCapturedView(View capturedView) {
            this.capturedView = capturedView;
        }
    }

}
