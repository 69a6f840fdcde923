package com.renvozo.business.ads.core.ui.gallery;

import com.renvozo.business.ads.core.ui.strategy.DefaultControlStrategy;

/**
 * 大广告控制类
 *
 */
public class GalleryControlStrategy extends DefaultControlStrategy<GalleryDisplayView> {
}
