/*
 * Abstract splash ad data that stores the given DspRender in the inherited controller field and
 * always reports type code 1002.
 */
package com.renvozo.business.ads.core.presenter.splash;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.base.BaseData;

/**
 * 开屏数据
 */

public abstract class SplashData extends BaseData {
    public SplashData(DspRender controller) {
        this.controller = controller;
    }

    @Override
    public int getType() {
        return 1002;
    }
}
