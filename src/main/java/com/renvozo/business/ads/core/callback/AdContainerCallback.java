package com.renvozo.business.ads.core.callback;

import com.renvozo.business.ads.common.TrackedApi;

/**
 * 在展示的过程中，Container的缩放回调
 */
public interface AdContainerCallback {

    /**
     * 广告容器大小发生改变时调用
     */
    @TrackedApi
    void onResize(int status, boolean isExist, String dspName, String materialId, int width, int height);
}
