/*
 * Default controller callbacks for a rendered ad view: it supplies no click listener and ignores
 * image errors and bind success. Bind failures and adjust failures both go to the view's own
 * display strategy to show failure. Adjust results are reported to AdjustCallbackManager, with
 * false passed on success and true on failure.
 */
package com.renvozo.business.ads.core.ui.strategy;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.adjust.AdjustCallbackManager;
import com.renvozo.business.ads.core.presenter.base.AbsViewBinder;

/**
 * 默认的Control
 *
 */

public class DefaultControlStrategy<V extends AdRenderResult> extends AbsViewBinder<V> {

    private static final String TAG = "DefaultControlStrategy";
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    public void onImageDisplayException(V view, ImageView imageView, String url) {

    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public void onBindViewSuccess(V view) {

    }

    @Override
    public void onBindViewFailure(V view) {
        if (DEBUG) {
            LogUtils.d(TAG, "[DefaultControlStrategy] onBindViewFailure()");
        }
        displayFailure(view);
    }

    private void displayFailure(V view) {
        if (DEBUG) {
            LogUtils.d(TAG, "[DefaultControlStrategy] displayFailure()");
        }

        // A view with no display strategy, such as a DefaultDisplayView that keeps the base getter
        // returning null, is skipped quietly.
        DisplayStrategy displayControl = view.getDisplayControl();
        if (displayControl != null) {
            displayControl.onDisplayFailure();
        }
    }

    /**
     * 调整成功
     *
     * @param view view
     */
    @Override
    public void onAdjustSuccess(V view, DspRender controller) {
        // Success passes false here, while the failure path passes true.
        AdjustCallbackManager.onAdjustComplete(controller, false);
    }

    @Override
    public void onAdjustFailure(V view, DspRender dspRender) {
        if (DEBUG) {
            LogUtils.d(TAG, "[DefaultControlStrategy] onAdjustFailure()");
        }
        // Failure is shown on the view before the manager is told that the adjustment completed.
        displayFailure(view);
        AdjustCallbackManager.onAdjustComplete(dspRender, true);
    }
}
