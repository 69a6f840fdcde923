/*
 * Creates a new animator instance on each call by reflection through the class's no-argument
 * constructor. A null class or any reflective failure gives null, and the failure is logged.
 */
package com.renvozo.business.ads.core.animation;

import com.renvozo.business.ads.common.LogUtils;

/**
 * 默认Animator工厂
 */
final class DefaultAnimatorFactory implements AnimatorFactory {
    static DefaultAnimatorFactory create() {
        return new DefaultAnimatorFactory();
    }

    @Override
    public <T extends BaseAnimator> T createAnimator(Class<T> animatorClass) {
        T animator = null;
        try {
            animator = (animatorClass == null) ? null : animatorClass.newInstance();
        } catch (Exception e) {
            LogUtils.printException(e);
        }

        return animator;
    }
}
