/*
 * Slides a view in from the left by animating translationX from minus its width to 0. A listener
 * makes the view VISIBLE once a frame's offset is within one width. The width is read once when
 * the animator is built, and a width of 0 gives no movement because there is no parent fallback.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;

/**
 * 自左向右的渐入Animator
 *
 */
final class FadeInLeftAnimator extends BaseAnimator {
    private static final String TAG = "FadeInLeftAnimator";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    protected ObjectAnimator createAnimator(final View view) {
        final int width = view.getWidth();
        // For example, a width of 320 makes translationX run from -320 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -width, 0);
        // 检测注册Animator
        if (CollectionUtils.isEmpty(getUpdateListeners())) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Values run from -width to 0, so the absolute value stays within width on
                    // every frame and the first frame makes the view visible.
                    float cVal = (Float) animation.getAnimatedValue();
                    if (DEBUG) {
                        LogUtils.info(TAG, "FadeInLeftAnimator cVal:" + cVal);
                    }
                    // 动画过程中确保View可见
                    if (Math.abs(cVal) <= width && view.getVisibility() != View.VISIBLE) {
                        if (DEBUG) {
                            LogUtils.info(TAG, "FadeInLeftAnimator view.setVisibility(View.VISIBLE)");
                        }
                        view.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        return animator;
    }
}
