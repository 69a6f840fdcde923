/*
 * Control strategy for interstitial views; getCloseCallback returns null unless overridden, so the
 * close button then does nothing.
 */
package com.renvozo.business.ads.core.ui.interstitial;

import com.renvozo.business.ads.core.callback.CloseCallback;
import com.renvozo.business.ads.core.ui.strategy.DefaultControlStrategy;

public class InterstitialControlStrategy extends DefaultControlStrategy<InterstitialDisplayView> {

    public CloseCallback getCloseCallback() {
        return null;
    }
}
