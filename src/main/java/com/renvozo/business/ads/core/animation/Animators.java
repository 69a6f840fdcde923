/*
 * Maps animator names to BaseAnimator subclasses, creates one through DefaultAnimatorFactory,
 * binds it to a view and starts it in one call. The shorter load overloads all pass into the
 * six-argument one with 0 for duration and delay and null for listeners. A 0 there means the
 * animator's own setting is kept. Each call builds a new animator and stores nothing, and the
 * started BaseAnimator is returned so the caller can cancel or query it.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.renvozo.business.ads.common.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称加载并启动View的Animator
 *
 */
final class Animators {
    private static final String TAG = "Animators";

    // 支持加载的动画
    static final String FADE_IN = "fade_in";
    static final String NONE = "none";
    private static final String FADE_IN_ANIMATOR = "fade_in";
    private static final String NONE_ANIMATOR = "none";
    private static final String FADE_OUT = "fade_out";
    private static final String FADE_IN_DOWN = "fade_in_down";
    private static final String FADE_IN_UP = "fade_in_up";
    private static final String FADE_IN_LEFT = "fade_in_left";
    private static final String FADE_IN_RIGHT = "fade_in_right";

    // Debug开关
    private static final boolean DEBUG = LogUtils.enabled;
    // Animator Map : key-> AnimatorName, value-> AnimatorClass
    private static final Map<String, Class<? extends BaseAnimator>> ANIMATOR_CLASSES = new HashMap<String, Class<? extends BaseAnimator>>();

    static {
        // The map is filled once when the class loads and only read afterwards. "none" is not
        // registered, so asking load for it throws.
        ANIMATOR_CLASSES.put(FADE_IN, FadeInAnimator.class);
        ANIMATOR_CLASSES.put(FADE_OUT, FadeOutAnimator.class);
        ANIMATOR_CLASSES.put(FADE_IN_DOWN, FadeInDownAnimator.class);
        ANIMATOR_CLASSES.put(FADE_IN_UP, FadeInUpAnimator.class);
        ANIMATOR_CLASSES.put(FADE_IN_LEFT, FadeInLeftAnimator.class);
        ANIMATOR_CLASSES.put(FADE_IN_RIGHT, FadeInRightAnimator.class);
    }

    private Animators() {
    }

    /**
     * With the defaults of 0 duration and 0 delay, the animator runs for BaseAnimator's 500 ms
     * with no start delay.
     */
    static BaseAnimator load(final View view, final String animatorName) {
        return load(view, animatorName, 0L);
    }

    static BaseAnimator load(final View view, final String animatorName, final long duration) {
        return load(view, animatorName, duration, 0L);
    }

    static BaseAnimator load(final View view, final String animatorName, final long duration,
                             final long startDelay) {
        return load(view, animatorName, duration, startDelay, null, null);
    }

    static BaseAnimator load(final View view, final String animatorName, final Animator.AnimatorListener listener,
                             final ValueAnimator.AnimatorUpdateListener updateListener) {
        return load(view, animatorName, 0L, 0L, listener, updateListener);
    }

    static BaseAnimator load(final View view, final String animatorName, final long duration,
                             final Animator.AnimatorListener listener, final ValueAnimator.AnimatorUpdateListener updateListener) {
        return load(view, animatorName, duration, 0L, listener, updateListener);
    }

    /**
     * 加载View的Animator
     * 支持指定
     * 1. view
     * 2. animatorName: animator名称，不支持的名称会抛出IllegalArgumentException
     * 3. duration: 动画执行时长
     * 4. startDelay: 动画开始时延
     * 5. listener: 动画AnimatorListener
     * 6. updateListener: 动画AnimatorUpdateListener
     */
    static BaseAnimator load(final View view, final String animatorName, final long duration, final long startDelay,
                             final Animator.AnimatorListener listener, final ValueAnimator.AnimatorUpdateListener updateListener) {
        BaseAnimator animator = null;
        // A null view yields null before the name is checked.
        if (view == null) {
            return null;
        }

        // 参数校验和处理
        Class<? extends BaseAnimator> animatorClass = ANIMATOR_CLASSES.get(animatorName);
        // Any unknown name, including null and "none", throws here instead of returning null.
        if (animatorClass == null) {
            throw new IllegalArgumentException("Unsupport animator name!");
        }

        // 创建Animator
        animator = DefaultAnimatorFactory.create().createAnimator(animatorClass);
        // The factory returns null when reflection cannot build the class. In that case nothing
        // starts and no listener will ever fire.
        if (animator == null) {
            return null;
        } else {
            // 初始化Animator的属性
            animator.init(view);
        }

        if (DEBUG) {
            LogUtils.info(TAG, "[load] duration : " + duration
                    + ", name : " + animatorName + ", delay : " + startDelay);
        }

        // 设置Animator的属性
        // 1. 设置Animator的执行时长
        if (duration != 0) {
            // The default is overridden only when the value is non-zero; for example, load(view,
            // "fade_in_up") runs for 500 ms. The value is stored and applied in start(), so
            // setting it after init still works.
            animator.setDuration(duration);
        }

        // 2. 设置Animator的开始时延时间
        if (startDelay != 0) {
            animator.setStartDelay(startDelay);
        }

        // 3. 设置AnimatorListener/AnimatorUpdateListener
        if (listener != null) {
            animator.addListener(listener);
        }
        if (updateListener != null) {
            // createAnimator has already run inside init, so any visibility listener it attached
            // sits ahead of the caller's listener and runs first on each frame.
            animator.addUpdateListener(updateListener);
        }

        // 4. 设置插值器
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        // 开始Animator
        animator.start();

        if (DEBUG) {
            LogUtils.info(TAG, "animator.start");
        }
        // The animator is returned already started.
        return animator;
    }
}
