/*
 * Display strategy for icon views that passes the controller, view and DSP name to
 * DefaultDisplayStrategy unchanged.
 */
package com.renvozo.business.ads.core.ui.icon;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.ui.strategy.DefaultDisplayStrategy;

public class IconDisplayStrategy extends DefaultDisplayStrategy<AdmobIconResult> {
    public IconDisplayStrategy(final DspRender mtbController, final AdmobIconResult view, final String dspName) {
        super(mtbController, view, dspName);
    }
}
