/*
 * Routes the end of a material adjust back to the display callback of the layout that the ad is
 * rendered into. From the DspRender it reaches the MtbBaseLayout and asks that layout for its
 * display callback, using the layout's own context as the Activity. It then forwards the render's
 * position, dsp name and idea id together with the failure flag. A null render, layout or callback
 * ends the call quietly, with only a debug log.
 */
package com.renvozo.business.ads.core.adjust;

import android.app.Activity;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.callback.DisplayCallback;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * AdjustCallbackManager
 *
 */

public class AdjustCallbackManager {
    private static final String TAG = "AdjustCallbackManager";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 素材适应完成后调用
     *
     * @param dspRender     render信息
     * @param adjustFailed  素材适应是否失败
     */
    public static void onAdjustComplete(DspRender dspRender, boolean adjustFailed) {
        if (DEBUG) {
            LogUtils.d(TAG, "onAdjustComplete() called with dspRender = [" + dspRender + "], adjustFailed = [" + adjustFailed + "]");
        }
        if (dspRender != null) {
            MtbBaseLayout mtbBaseLayout = dspRender.getBaseLayout();
            if (mtbBaseLayout != null) {
                // The layout's context must be an Activity; the cast throws ClassCastException for
                // any other Context, such as an application context.
                Activity activity = (Activity) mtbBaseLayout.getContext();
                // A null result means nothing is reported for this activity, and the else branch
                // below only logs.
                DisplayCallback completeCallback = mtbBaseLayout.getDisplayCallbackIfActive(activity);
                if (completeCallback != null) {
                    String dsp = dspRender.getDsp();
                    // The render's position is passed as the template id argument of
                    // onStatusChanged.
                    int templateId = dspRender.getPosition();
                    String ideaId = dspRender.getIdeaId();
                    completeCallback.onStatusChanged(templateId, adjustFailed, dsp, ideaId);
                    if (DEBUG) {
                        LogUtils.d(TAG, "onAdjustComplete() called with, adjustFailed = [" + adjustFailed + "], position = [" + templateId
                            + "], dsp = [" + dsp + "], ideaId = [" + ideaId + "], dspRender = [" + dspRender + "]");
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "onAdjustComplete() called with completeCallback == null");
                    }
                }
            } else {
                if (DEBUG) {
                    LogUtils.d(TAG, "onAdjustComplete() called with mtbBaseLayout == null");
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "onAdjustComplete() called with dspRender == null");
            }
        }
    }
}
