/*
 * Shows a standard interstitial on the base layout. It clears the layout, adds the view's
 * container and makes it visible. It then sizes the stroke frame from the main image and banner
 * sizes and calls invokeCallback with true.
 */
package com.renvozo.business.ads.core.ui.interstitial;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.PresenterUtils;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayStrategy;

public class InterstitialDisplayStrategy extends DefaultDisplayStrategy<InterstitialDisplayView> {
    private static final String TAG = "InterstitialDisplayStrategy";
    private static final boolean DEBUG = LogUtils.isEnabled;

    public InterstitialDisplayStrategy(final DspRender mtbController, final InterstitialDisplayView view, final String dspName) {
        super(mtbController, view, dspName);
    }

    /**
     * 将view（InterstitialDisplayView中的View）添加到MtbBaseLayout上展示，并计算展示区域的宽高
     */
    @Override
    protected void showAdView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[InterstitialDisplayStrategy] showAdView()");
        }
        // Clearing first leaves the new container as the only child, unlike the full-screen
        // strategy, which adds without clearing.
        mtbBaseLayout.removeAllViews();
        mtbBaseLayout.addView(container);
        container.setVisibility(View.VISIBLE);
        ImageView mainImage = view.getMainImageView();
        // preferHeight is the image height plus the measured banner height, e.g. 500 + 120 = 620.
        // miniHeight holds the image width, not a height.
        preferHeight = mainImage.getLayoutParams().height + PresenterUtils.getMeasureHeight(view.getBannerView());
        miniHeight = mainImage.getLayoutParams().width;
        // The stroke frame takes the image width and the combined image and banner height, so with
        // the example sizes it becomes image width by 620.
        View strokeView = view.getStrokeView();
        strokeView.getLayoutParams().width = miniHeight;
        strokeView.getLayoutParams().height = preferHeight;

        if (DEBUG) {
            LogUtils.d(TAG, "[InterstitialDisplayStrategy] showAdView(): preferHeight = "
                    + preferHeight + ", miniHeight = " + miniHeight + ", dspName = " + dspName);
        }

        // Called with true here; the full-screen strategy calls it with false when the activity
        // pauses.
        invokeCallback(true);
    }
}
