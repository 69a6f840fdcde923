/*
 * Fades a view out for BaseAnimator by animating its alpha from fully opaque to fully transparent.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 渐出Animator: alpha from 1 to 0.
 */
final class FadeOutAnimator extends BaseAnimator {

    @Override
    protected ObjectAnimator createAnimator(final View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1, 0);
    }
}
