/*
 * Abstract data for icon ads: stores the render controller, reports type 100, and is circular by
 * default.
 */
package com.renvozo.business.ads.core.ui.icon;

import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.base.BaseData;

/**
 *  icon data
 */
public abstract class IconAdData extends BaseData {

    public IconAdData(DspRender mtbController) {
        this.controller = mtbController;
    }

    @Override
    public int getType() {
        return 100;
    }

    /**
     * IconPresenter uses FIT_START when true and CENTER_CROP when false.
     */
    public boolean isCircle() {
        return true;
    }
}
