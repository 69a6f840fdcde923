/*
 * Default AdData: no interaction, type 0, no logo, not downloadable, and the controller field as
 * its DspRender. getButtonText follows isDownloadable, so a subclass that overrides it to true
 * gets the download label, otherwise the details label.
 */
package com.renvozo.business.ads.core.presenter.base;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;

/**
 * BaseData
 */
public abstract class BaseData implements AdData {

    protected DspRender controller;

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public int getType() {
        // Type 0 is what BasePresenter passes to AdjustFactory unless a subclass overrides this.
        return 0;
    }

    @Override
    public boolean hasAdLogo() {
        return false;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getAdLogoHeight() {
        return 0;
    }

    @Override
    public int getAdLogoWidth() {
        return 0;
    }

    @Override
    public DspRender getController() {
        return controller;
    }

    @Override
    public String getButtonText() {
        return GlobalAdConfig.getApplication().getResources()
                .getString((isDownloadable() ?
                        R.string.mtb_btn_download_immediately : R.string.mtb_btn_details));
    }

    @Override
    public boolean isDownloadable() {
        return false;
    }
}
