/*
 * Specializes the default control strategy for background display views and adds no behavior of
 * its own.
 */
package com.renvozo.business.ads.core.f.background;

import com.renvozo.business.ads.core.ui.strategy.DefaultControlStrategy;

public class BackgroundControlStrategy extends DefaultControlStrategy<BackgroundDisplayView> {
}
