/*
 * Puts an ad view into a container and either swaps it in at once or reveals it with an animator
 * that Animators loads by name. The choice depends on the render's animator type and its enabled
 * flag. With a render present, the non-animated path calls refreshSuccess2 directly, and the
 * animated paths call it from the animator's end or cancel callback; it notifies the base layout's
 * refresh callback through onShow. The fade_in path keeps the previous children until the fade
 * ends, so the new ad fades in over the old one.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 动画Agent
 */
public final class AdsAnimatorAgent {

    private static final String TAG = "AdsAnimatorAgent";
    private static final boolean DEBUG = LogUtils.enabled;

    private AdsAnimatorAgent() {
    }

    public static final String NONE = "none";
    /**
     * This is the only type that takes the cross-fade branch below. Any other type has the
     * children replaced first and is then passed to Animators by name.
     */
    public static final String FADE_IN = "fade_in";

    /**
     * add adView to  viewGroup, and show with animator
     */
    public static void addAdViewAndPlayAnimator(final ViewGroup viewGroup, final View view, final DspRender dspRender) {
        if (DEBUG) {
            LogUtils.debug(TAG, "addAdViewAndPlayAnimator");
        }

        // With no container or no view the call does nothing, and no refresh callback fires.
        if (viewGroup == null || view == null) {
            return;
        }

        // Without a render there is no animator type and no base layout to notify, so the view is
        // swapped in without animation and onShow is not called.
        if (dspRender == null) {
            replaceView(viewGroup, view);
            return;
        }

        final String viewAnimator = dspRender.getAnimatorType();
        if (DEBUG) {
            LogUtils.info(TAG, "The type of animator==========" + viewAnimator);
        }
        // animator为none或未启用时不做动画
        if (NONE.equals(viewAnimator) || !dspRender.isEnabled()) {
            if (DEBUG) {
                LogUtils.info(TAG, "Not run animator");
            }
            // A disabled render is shown without animation but still counts as shown. Setting
            // enabled afterwards means only this call is skipped: a render passed twice with
            // enabled false animates on the second call.
            replaceView(viewGroup, view);
            refreshSuccess2(dspRender);
            dspRender.setEnabled(true);
            return;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "view visible " + view.getVisibility());
        }
        // The view stays hidden until the first animation frame, when an update listener makes it
        // VISIBLE again. This keeps the ad from appearing in its final state before the animation
        // starts.
        view.setVisibility(View.INVISIBLE);

        if (DEBUG) {
            LogUtils.info(TAG, "loadAnimator animator : " + viewAnimator);
        }

        if (viewAnimator.equals(FADE_IN)) {
            if (DEBUG) {
                LogUtils.info(TAG, "loadAnimator animator DEF_ANIMATOR");
            }
            // The current children are captured before the ad is added, so the end or cancel
            // callback can remove the earlier children later.
            final int childCount = viewGroup.getChildCount();
            final View[] views = new View[childCount];
            for (int i = 0; i < childCount; i++) {
                final View childAt = viewGroup.getChildAt(i);
                views[i] = childAt;
            }
            //把adView添加到viewGroup中
            attachView(viewGroup, view);

            // 加载Animator
            Animators.load(view, viewAnimator, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(final Animator animation) {
                    super.onAnimationCancel(animation);
                    if (DEBUG) {
                        LogUtils.info(TAG, "DEF_ANIMATOR onAnimationCancel");
                    }
                    // The old content is removed only once the fade has finished or been stopped,
                    // which gives a cross-fade instead of a blank gap.
                    for (View view : views) {
                        viewGroup.removeView(view);
                    }
                    refreshSuccess2(dspRender);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    if (DEBUG) {
                        LogUtils.info(TAG, "DEF_ANIMATOR onAnimationEnd");
                    }
                    for (View view : views) {
                        viewGroup.removeView(view);
                    }
                    refreshSuccess2(dspRender);
                }
            }, new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    // The value comes from FadeInAnimator's alpha animation, which runs from 0 to
                    // 1, so the Float cast matches it.
                    float cVal = (Float) animation.getAnimatedValue();
                    view.setAlpha(cVal);

                    // Alpha is already set to this frame's value before the view becomes visible,
                    // so the view appears near zero alpha rather than fully opaque.
                    if (view.getVisibility() != View.VISIBLE) {
                        if (DEBUG) {
                            LogUtils.info(TAG, "DEF_ANIMATOR adView.setVisibility(View.VISIBLE)");
                        }
                        view.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            if (DEBUG) {
                LogUtils.info(TAG, "loadAnimator animator : " + viewAnimator);
            }
            //把adView换进viewGroup
            replaceView(viewGroup, view);

            // Posting creates the animator in a later message on the view's thread, after the view
            // has just been attached. The directional animators read getWidth or getHeight when
            // they are created, and those values are 0 until the view has been laid out.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // 加载Animator
                    Animators.load(view, viewAnimator, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(final Animator animation) {
                            super.onAnimationCancel(animation);
                            if (DEBUG) {
                                LogUtils.info(TAG, "FadeInAnimator onAnimationCancel, refreshSuccess");
                            }
                            refreshSuccess2(dspRender);
                        }
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            if (DEBUG) {
                                LogUtils.info(TAG, "FadeInAnimator onAnimationEnd, refreshSuccess");
                            }
                            refreshSuccess2(dspRender);
                        }
                    }, null);
                }
            });
        }
    }

    /**
     * 动画播放完毕后，若mtbBaseLayout及其刷新回调不为空，则调用refreshSuccess()
     */
    private static void refreshSuccess2(DspRender dspRender) {
        MtbBaseLayout mtbBaseLayout = dspRender.getBaseLayout();
        if (DEBUG) {
            LogUtils.info(TAG, "refreshSuccess mtbBaseLayout is null : " + (mtbBaseLayout == null));
        }
        // If either the layout or its callback is missing, nothing is notified, but the ad stays
        // displayed.
        if (mtbBaseLayout != null) {
            if (mtbBaseLayout.getRefreshCallback() != null) {
                if (DEBUG) {
                    LogUtils.info(TAG, "refreshSuccess mtbBaseLayout is null, call refreshSuccess().");
                }
                mtbBaseLayout.getRefreshCallback().onShow();
            }
        }
    }

    /**
     * 替换View
     */
    private static void replaceView(final ViewGroup viewGroup, final View view) {
        if (DEBUG) {
            LogUtils.debug(TAG, "replaceView");
        }
        viewGroup.removeAllViews();
        attachView(viewGroup, view);
    }

    /**
     * Android refuses to add a view that already has a parent, so the view is first removed from
     * its current parent, which is cast to ViewGroup. addView appends the view as the last child,
     * so it draws above any children that remain.
     */
    private static void attachView(final ViewGroup viewGroup, final View view) {
        final ViewParent viewParent = view.getParent();
        if (DEBUG) {
            LogUtils.debug(TAG, "adView.getHeight()" + view.getHeight());
        }
        if (viewParent != null) {
            final ViewGroup viewGroup1 = (ViewGroup) viewParent;
            viewGroup1.removeView(view);
            viewGroup.addView(view);
        } else {
            viewGroup.addView(view);
        }
    }
}
