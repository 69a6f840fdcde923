/*
 * Wraps one ObjectAnimator built by a subclass and exposes a small set of controls over it. init
 * resets the view's alpha, scale, translation and rotation, then asks createAnimator for the
 * animator. Most other methods call checkAnimator and throw if init has not run. The duration is
 * held here and pushed to the ObjectAnimator only in start, while the delay, listeners and
 * interpolator go to it directly.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animator基类
 *
 */
abstract class BaseAnimator {
    private ObjectAnimator animator;
    /**
     * Records the update listeners added through this class and is created on the first add or
     * remove. Subclasses read it in createAnimator, and since it is only filled after init, it is
     * still null during the first init.
     */
    private List<ValueAnimator.AnimatorUpdateListener> updateListeners;
    /**
     * The duration is in milliseconds and is applied in start(), so an animator whose duration is
     * never set runs for 500 ms.
     */
    private long duration = 500;

    BaseAnimator() {
    }

    BaseAnimator init(View view) {
        if (view == null) {
            throw new IllegalArgumentException("Animator view is null!");
        }
        resetView(view);
        animator = createAnimator(view);
        return this;
    }

    void start() {
        checkAnimator();
        // The duration is re-applied on each start, so a setDuration call made after init still
        // takes effect.
        animator.setDuration(duration);
        animator.start();
    }

    void restart() {
        checkAnimator();
        // The clone replaces the stored animator, so later calls such as cancel act on the new
        // run.
        animator = animator.clone();
        start();
    }

    void cancel() {
        checkAnimator();
        // 该方法会触发cancel事件，不需要显式的触发onEndEvent。参见ValueAnimator.cancel方法
        animator.cancel();
    }

    /**
     * 重置View：清除任何应用在View上的Animator效果
     */
    void resetView(View view) {
        if (view != null) {
            // clearAnimation stops any view Animation, and the ViewCompat calls then reset the
            // properties that the subclasses animate.
            view.clearAnimation();
            ViewCompat.setAlpha(view, 1);
            ViewCompat.setScaleX(view, 1);
            ViewCompat.setScaleY(view, 1);
            ViewCompat.setTranslationX(view, 0);
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setRotation(view, 0);
            ViewCompat.setRotationY(view, 0);
            ViewCompat.setRotationX(view, 0);
        }
    }

    protected abstract ObjectAnimator createAnimator(View view);

    BaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    long getDuration() {
        return duration;
    }

    BaseAnimator setStartDelay(long delay) {
        checkAnimator();
        animator.setStartDelay(delay);
        return this;
    }

    long getStartDelay() {
        checkAnimator();
        return animator.getStartDelay();
    }

    BaseAnimator addListener(Animator.AnimatorListener listener) {
        checkAnimator();
        animator.addListener(listener);
        return this;
    }

    BaseAnimator addUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        checkAnimator();
        if (updateListeners == null) {
            updateListeners = new ArrayList<ValueAnimator.AnimatorUpdateListener>();
        }
        updateListeners.add(listener);
        animator.addUpdateListener(listener);

        return this;
    }

    BaseAnimator removeUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        checkAnimator();
        if (updateListeners == null) {
            updateListeners = new ArrayList<ValueAnimator.AnimatorUpdateListener>();
        }
        // The list is created even on remove, so getUpdateListeners is non-null after any add or
        // remove.
        updateListeners.remove(listener);
        animator.removeUpdateListener(listener);

        return this;
    }

    void removeListener(Animator.AnimatorListener listener) {
        checkAnimator();
        animator.removeListener(listener);
    }

    void removeAllListeners() {
        checkAnimator();
        animator.removeAllListeners();
    }

    BaseAnimator setInterpolator(Interpolator interpolator) {
        checkAnimator();
        animator.setInterpolator(interpolator);

        return this;
    }

    boolean isRunning() {
        checkAnimator();
        return animator.isRunning();
    }

    boolean isStarted() {
        checkAnimator();
        return animator.isStarted();
    }

    ObjectAnimator getAnimator() {
        return animator;
    }

    List<ValueAnimator.AnimatorUpdateListener> getUpdateListeners() {
        return updateListeners;
    }

    /**
     * Thrown by every method that needs the ObjectAnimator whenever init has not been called.
     */
    private void checkAnimator() {
        if (animator == null) {
            throw new RuntimeException("Animator is null, please invoke init(View view) first!");
        }
    }
}
