/*
 * Display strategy for the gallery view that adds no behaviour of its own; showing and hiding come
 * from DefaultDisplayStrategy, using the given controller, view and tag.
 */
package com.renvozo.business.ads.core.ui.gallery;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayStrategy;

/**
 * 大广告显示策略
 *
 */
public class GalleryDisplayStrategy extends DefaultDisplayStrategy<GalleryDisplayView> {

    /**
     * @param controller controller
     * @param view       view，负责ui相关的实现
     * @param tag        标识
     */
    public GalleryDisplayStrategy(DspRender controller, GalleryDisplayView view, String tag) {
        super(controller, view, tag);
    }

}
