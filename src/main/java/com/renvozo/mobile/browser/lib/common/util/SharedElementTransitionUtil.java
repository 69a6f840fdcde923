/*
 * Applies one duration or one interpolator to all four shared-element transitions of a window:
 * enter, exit, return and reenter. DEFAULT_DURATION is a 200 ms value for callers to pass in.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.view.Window;
import android.view.animation.Interpolator;

public class SharedElementTransitionUtil {
    public static final int DEFAULT_DURATION = 200;

    public static void setSharedElementDuration(Window window, int duration) {
        window.getSharedElementEnterTransition().setDuration(duration);
        window.getSharedElementExitTransition().setDuration(duration);
        window.getSharedElementReturnTransition().setDuration(duration);
        window.getSharedElementReenterTransition().setDuration(duration);
    }

    public static void setSharedElementInterpolator(Window window, Interpolator interpolator) {
        window.getSharedElementEnterTransition().setInterpolator(interpolator);
        window.getSharedElementExitTransition().setInterpolator(interpolator);
        window.getSharedElementReturnTransition().setInterpolator(interpolator);
        window.getSharedElementReenterTransition().setInterpolator(interpolator);
    }
}
