/*
 * Base data for background ads: it stores the given render as its controller and reports type
 * 1001, leaving all other fields to subclasses.
 */
package com.renvozo.business.ads.core.f.background;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.base.BaseData;

public abstract class BackgroundData extends BaseData {

    public BackgroundData(DspRender dspRender) {
        controller = dspRender;
    }

    @Override
    public int getType() {
        return 1001;
    }
}
