/*
 * Banner builder, chosen when the request flags are neither 1 nor 2. Its setupViews adds no views,
 * so all other steps come from the inherited generator code.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.meitu.KitRequest;

/**
 * Banner
 */
public final class LayoutGenerator extends BaseAdGenerator {
    private static final String TAG = "MtbAdLayoutGenerator";
    private static final boolean DEBUG = LogUtils.enabled;

    public LayoutGenerator(KitRequest kitRequest, DspRender dspRender) {
        super(kitRequest, dspRender);
    }

    @Override
    protected void setupViews() {

    }
}
