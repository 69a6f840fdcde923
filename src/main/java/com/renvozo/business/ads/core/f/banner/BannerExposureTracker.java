/*
 * Exposure tracker for banner ads. It differs from the default display strategy only in setting
 * the preferred and minimum heights from ImageSize.computeSize before the ad view is shown.
 */
package com.renvozo.business.ads.core.f.banner;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayStrategy;
import com.renvozo.business.ads.core.util.ImageSize;

public class BannerExposureTracker extends DefaultDisplayStrategy<BannerDisplayView> {

    public BannerExposureTracker(DspRender render, BannerDisplayView adView, String platform) {
        super(render, adView, platform);
    }

    /**
     * 广告View的展示
     */
    @Override
    protected void showAdView() {
        // Index 0 becomes the preferred height and index 1 the minimum height; both are set before
        // delegating, so the base showAdView runs with these values in place.
        int[] resultSize = ImageSize.computeSize(mtbBaseLayout.getContext());
        preferHeight = resultSize[0];
        miniHeight = resultSize[1];

        super.showAdView();
    }
}
