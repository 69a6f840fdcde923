package com.renvozo.business.ads.core.animation;

/**
 * Animator工厂
 *
 */
interface AnimatorFactory {
    /**
     * 创建Animator
     */
    <T extends BaseAnimator> T createAnimator(Class<T> animatorClass);
}
