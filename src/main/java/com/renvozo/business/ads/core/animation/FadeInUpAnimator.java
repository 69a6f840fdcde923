/*
 * Slides a view up into place by animating translationY from plus its height to 0, so it starts
 * one full height below its resting position. A view not yet laid out, with height 0, borrows its
 * parent's height. With no parent the distance stays 0 and the view does not move.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;

/**
 * 自下而上的渐入Animator
 */
final class FadeInUpAnimator extends BaseAnimator {
    private static final String TAG = "FadeInUpAnimator";
    private static final boolean DEBUG  = LogUtils.enabled;

    @Override
    protected ObjectAnimator createAnimator(final View view) {
        int distance = view.getHeight();
        // For example, a view of height 0 in a 400 px parent has translationY run from 400 to 0.
        if (distance == 0) {
            if (DEBUG)
                LogUtils.info(TAG, "FadeInDownAnimator newAnimator view.Height == 0 ");
            ViewGroup viewParent = (ViewGroup) view.getParent();
            if (viewParent != null) {
                distance = viewParent.getHeight();
                if (DEBUG)
                    LogUtils.info(TAG, "FadeInDownAnimator newAnimator viewParent Height : " + distance);
            }
        }

        if (DEBUG)
            LogUtils.info(TAG, "FadeInUpAnimator newAnimator view.Height : " + distance);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", distance, 0);
        // 检测注册Animator
        if (CollectionUtils.isEmpty(getUpdateListeners())) {
            // This listener sets VISIBLE on every frame, whatever the value, which covers views
            // hidden before the animation starts.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }

        return animator;
    }
}
