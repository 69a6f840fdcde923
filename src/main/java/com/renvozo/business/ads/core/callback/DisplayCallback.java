package com.renvozo.business.ads.core.callback;

import com.renvozo.business.ads.common.TrackedApi;

/**
 * 在展示的过程中，添加曝光的回调
 */
public interface DisplayCallback {

    /**
     * 当前View是否显示
     */
    @TrackedApi
    void onStatusChanged(int status, boolean isExposure, String dspName, String extra);
}
