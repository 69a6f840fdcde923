/*
 * Splash display strategy that only forwards the render, view and DSP name to
 * DefaultDisplayStrategy, keeping all of its display behaviour.
 */
package com.renvozo.business.ads.core.presenter.splash;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayStrategy;

/**
 * DisplayStrategy 实现
 */
public class SplashDisplayStrategy extends DefaultDisplayStrategy<SplashDisplayView> {

    public SplashDisplayStrategy(DspRender dspRender, SplashDisplayView view, String dspName) {
        super(dspRender, view, dspName);
    }
}
