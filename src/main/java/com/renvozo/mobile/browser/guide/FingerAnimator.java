/*
 * Slides a view horizontally while fading it out, and can restart the same animation after each
 * run. Callers create it with of(), optionally chain enableLooping() and setTranslationDistance(),
 * then call start(). Each start() builds new translation and alpha animators and plays them
 * together in one AnimatorSet. When looping is on, the set restarts itself when it ends unless it
 * was cancelled.
 */
package com.renvozo.mobile.browser.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.Objects;

class FingerAnimator {
    private final View target;
    /**
     * Defaults to 0f, so without setTranslationDistance the view fades in place without moving.
     */
    private float translationDistance;
    private boolean looping = false;
    /**
     * AnimatorSet.setDuration in start() applies loopDuration (1120 ms) to both child animators,
     * replacing this value and fadeDuration; the fade's start delay still applies.
     */
    private int translateDuration = 720;
    private int fadeDelay = 440;
    private int fadeDuration = 680;
    private int loopDuration = 1120;

    private FingerAnimator(View target) {
        Objects.requireNonNull(target);
        this.target = target;
    }

    static FingerAnimator of(View target) {
        return new FingerAnimator(target);
    }

    FingerAnimator enableLooping() {
        this.looping = true;
        return this;
    }

    FingerAnimator setTranslationDistance(float distance) {
        this.translationDistance = distance;
        return this;
    }

    void start() {
        target.clearAnimation();
        ObjectAnimator translate = ObjectAnimator.ofFloat(target, "translationX", 0, translationDistance);
        translate.setEvaluator(new FloatEvaluator());
        translate.setDuration(translateDuration);

        ObjectAnimator fade = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        fade.setStartDelay(fadeDelay);
        fade.setDuration(fadeDuration);

        final AnimatorSet set = new AnimatorSet();

        if (this.looping) {
            // The listener captures this particular set, so each end restarts the same animators
            // instead of building new ones.
            set.addListener(new Animator.AnimatorListener() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    // Cleared on every start so a restarted pass can loop again after an earlier
                    // cancel.
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //重置
                    target.clearAnimation();
                    // Restores full opacity after the fade so the next pass begins visible.
                    target.setAlpha(1);

                    // Animator.cancel() reports onAnimationCancel before onAnimationEnd, so the
                    // flag set there stops the restart here.
                    if (!cancelled) {
                        set.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // Both start at once, but the fade waits its 440 ms delay before dimming.
        set.playTogether(translate, fade);//两个动画同时开始
        set.setDuration(loopDuration).start();
    }
}
