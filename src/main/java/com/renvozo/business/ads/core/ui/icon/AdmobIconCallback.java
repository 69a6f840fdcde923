/*
 * Control strategy for icon ads, typed to AdmobIconResult, adding nothing to
 * DefaultControlStrategy.
 */
package com.renvozo.business.ads.core.ui.icon;

import com.renvozo.business.ads.core.ui.strategy.DefaultControlStrategy;

public class AdmobIconCallback extends DefaultControlStrategy<AdmobIconResult> {
}
