/*
 * Specializes the default control strategy for banner display views and adds no behavior of its
 * own.
 */
package com.renvozo.business.ads.core.f.banner;

import com.renvozo.business.ads.core.ui.strategy.DefaultControlStrategy;

public class BannerControlStrategy extends DefaultControlStrategy<BannerDisplayView> {

}
