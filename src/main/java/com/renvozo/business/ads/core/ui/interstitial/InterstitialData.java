/*
 * Abstract data for interstitial ads. It stores the render controller, reports being interactive
 * and having an ad logo, and leaves the image, icon and title to subclasses.
 */
package com.renvozo.business.ads.core.ui.interstitial;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.base.BaseData;

public abstract class InterstitialData extends BaseData {

    public InterstitialData(DspRender mtbController) {
        this.controller = mtbController;
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public boolean hasAdLogo() {
        return true;
    }

    @Override
    public abstract String getImageUrl();

    public abstract String getIconUrl();

    public abstract String getTitle();

    /**
     * InterstitialDisplayView picks the full-screen strategy only for
     * "ui_type_interstitial_full_screen", so this default selects InterstitialDisplayStrategy.
     */
    public String getUiType() {
        return "ui_type_interstitial";
    }
}
