/*
 * Base data for banner ads: it stores the render as controller and requires subclasses to supply
 * the image, icon, title and content. By default a banner is not optional, is interactive and has
 * an ad logo.
 */
package com.renvozo.business.ads.core.f.banner;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.base.BaseData;

public abstract class BannerData extends BaseData {

    public BannerData(DspRender dspRender) {
        controller = dspRender;
    }

    @Override
    public abstract String getImageUrl();

    public abstract String getIconUrl();

    public abstract String getTitle();

    public abstract String getContent();

    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public boolean hasAdLogo() {
        return true;
    }
}
