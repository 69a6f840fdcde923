/*
 * Exposure tracker for background ads: it passes the render, the view and the platform name
 * straight to the default display strategy and overrides nothing.
 */
package com.renvozo.business.ads.core.f.background;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayStrategy;

public class BackgroundExposureTracker extends DefaultDisplayStrategy<BackgroundDisplayView> {

    public BackgroundExposureTracker(DspRender render, BackgroundDisplayView adView,
            String platform) {
        super(render, adView, platform);
    }
}
