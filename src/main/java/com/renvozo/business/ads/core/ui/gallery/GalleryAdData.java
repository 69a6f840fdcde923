/*
 * Abstract ad data for the large gallery format: it keeps the render controller passed in, always
 * reports an ad logo and interactivity, and leaves the title and content text to subclasses.
 */
package com.renvozo.business.ads.core.ui.gallery;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.base.BaseData;

/**
 * 用于声明大广告的特殊字段
 *
 */
public abstract class GalleryAdData extends BaseData {

    public GalleryAdData(DspRender controller) {
        this.controller = controller;
    }

    @Override
    public boolean hasAdLogo() {
        return true;
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    public abstract String getTitle();

    public abstract String getContent();
}
