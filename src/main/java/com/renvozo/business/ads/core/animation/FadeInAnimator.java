/*
 * Fades a view in by animating its alpha property from 0 to 1. Unless update listeners are already
 * recorded, it also attaches a listener that makes the view VISIBLE on the first frame.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;

/**
 * 渐入Animator
 */
final class FadeInAnimator extends BaseAnimator {
    private static final String TAG = "FadeInAnimator";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    protected ObjectAnimator createAnimator(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        // 检测注册Animator
        if (CollectionUtils.isEmpty(getUpdateListeners())) {
            // This runs during init, before callers can register listeners, because
            // addUpdateListener needs the animator this method returns. On a fresh instance the
            // recorded list is therefore still null here.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (Float) animation.getAnimatedValue();
                    if (DEBUG) {
                        LogUtils.info(TAG, "FadeInAnimator cVal:" + cVal);
                    }

                    // 动画过程中确保View可见
                    if (cVal >= 0 && view.getVisibility() != View.VISIBLE) {
                        if (DEBUG) {
                            LogUtils.info(TAG, "FadeInAnimator view.setVisibility(View.VISIBLE)");
                        }
                        view.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        return animator;
    }
}
