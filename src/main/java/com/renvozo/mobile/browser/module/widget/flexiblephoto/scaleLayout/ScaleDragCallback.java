/*
 * Drives a vertical drag-to-dismiss gesture for one target view through ViewDragHelper. While the
 * view is dragged, clampViewPositionVertical caps its top at maxDragDistance and reports a
 * progress value that falls as the view moves down. It also records whether the view is past the
 * dismiss threshold. On release that flag picks one of two 200 ms animations. One slides the view
 * down to maxDragDistance and then reports onViewReleased; the other moves it back to the origin
 * and then reports onStopCapture. All reports go to an optional ScaleImageListener.
 */
package com.renvozo.mobile.browser.module.widget.flexiblephoto.scaleLayout;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.renvozo.mobile.browser.module.widget.flexiblephoto.listener.ScaleImageListener;

class ScaleDragCallback extends ViewDragHelper.Callback {
    private static final float MIN_ALPHA = 0.3f;
    private static final float MAX_ALPHA = 1.0f;
    /**
     * Fraction of maxDragDistance beyond which a release dismisses; with 2000 px that is 160 px.
     */
    private static final float DISMISS_RATIO = 0.08f;
    private static final float FLING_RATIO = 0.1f;
    private static final int ANIMATION_DURATION_MS = 200;

    /**
     * Farthest the view's top may move down, and also the divisor for progress.
     */
    private final float maxDragDistance;
    /**
     * Updated on every vertical clamp and read on release, so it reflects the last drag position.
     */
    private boolean dismissing = false;

    private ScaleImageListener scaleListener;
    private View targetView;

    ScaleDragCallback(float maxDragDistance) {
        this.maxDragDistance = maxDragDistance;
    }

    @Override
    public boolean tryCaptureView(@NonNull View child, int pointerId) {
        boolean res = false;
        // Only the configured view can be captured; before setTargetView is called, no view is
        // captured.
        if (child == targetView){
            res = true;
            if (scaleListener!=null){
                scaleListener.onViewCaptured(child, pointerId);
            }
        }
        return  res;
    }

    @Override
    public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
        if (dismissing){
            animateSlideOut(releasedChild, releasedChild.getTop());
        } else {
            animateRestore(releasedChild, releasedChild.getTop(),
                    releasedChild.getLeft(), releasedChild.getScaleX());

        }
    }

    private void animateSlideOut(View child, int top) {
        // The animator's own int values are unused. Each frame recomputes the top from the
        // animated fraction and moves the view by the difference from its current top.
        ValueAnimator va = ObjectAnimator.ofInt(top, (int) (maxDragDistance));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            IntEvaluator evaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float calc = animation.getAnimatedFraction();
                final Integer currentTop = evaluator.evaluate(calc,
                        top, (int) (maxDragDistance));
                // Unlike during the drag, progress is not floored at MIN_ALPHA here, so it reaches
                // 0 when the top reaches maxDragDistance.
                float progress = (maxDragDistance - currentTop) / maxDragDistance;
                notifyDragProgress(child, progress);
                int dy = currentTop - child.getTop();
                ViewCompat.offsetTopAndBottom(child, dy);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener hears of the release only once the view has reached
                // maxDragDistance.
                if (scaleListener!=null){
                    scaleListener.onViewReleased(child);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        va.setInterpolator(new AccelerateInterpolator());
        va.setDuration(ANIMATION_DURATION_MS).start();
    }

    /**
     * Moves the view back to left 0 and top 0 together, while progress runs from the view's
     * current scaleX to 1.0; for example, with scaleX 0.8, halfway through reports 0.9.
     */
    private void animateRestore(View v, int top, int left, float scaleX) {
        ValueAnimator va = ObjectAnimator.ofInt(top, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            FloatEvaluator floatEvaluator = new FloatEvaluator();
            IntEvaluator intEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float calc = animation.getAnimatedFraction();
                float progress = floatEvaluator.evaluate(calc, scaleX, MAX_ALPHA);
                notifyDragProgress(v, progress);
                Integer currentLeft = intEvaluator.evaluate(calc, left, 0);
                // Offsets are relative, so each frame moves the view by the gap between the
                // interpolated and current position instead of setting that position.
                int dx = currentLeft - v.getLeft();
                ViewCompat.offsetLeftAndRight(v, dx);

                final Integer currentTop = intEvaluator.evaluate(calc,
                        top, 0);
                int dy = currentTop - v.getTop();
                ViewCompat.offsetTopAndBottom(v, dy);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onStopCapture marks the end of a gesture that did not dismiss.
                if (scaleListener!=null){
                    scaleListener.onStopCapture(v);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        va.setInterpolator(new DecelerateInterpolator());
        va.setDuration(ANIMATION_DURATION_MS).start();
    }

    @Override
    public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
        // Tops past maxDragDistance are pulled back to it before any check.
        if (top > maxDragDistance){
            top = (int) maxDragDistance;
        }
        // Past a small part of the max distance, releasing slides the view out
        dismissing = top > maxDragDistance * DISMISS_RATIO;
        // Progress is the share of distance left: with maxDragDistance 2000 and top 500 it is
        // 0.75, and at top 1800 it would be 0.1, so it is raised to 0.3. A top at or above the
        // origin reports 1.0.
        if (top > 0){
            float progress = (maxDragDistance - top) / maxDragDistance;
            if (progress <MIN_ALPHA){
                progress = MIN_ALPHA;
            }
            notifyDragProgress(child,progress);
        }else{
            notifyDragProgress(child,MAX_ALPHA);
        }
        return top;
    }

    private void notifyDragProgress(@NonNull View child, float progress) {
        if (scaleListener!=null){
            scaleListener.onDragProgress(progress);
        }
    }

    void setScaleImageListener(ScaleImageListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    void setTargetView(View targetView) {
        this.targetView = targetView;
    }

}
