package com.renvozo.business.ads.core.callback;

import android.view.ViewGroup;

import com.renvozo.business.ads.common.TrackedApi;

/**
 * 在展示的过程中，每添加一个View的回调
 */
public interface CustomCallback {

    /**
     * 当展示的View被添加到ParentView中的回调
     * @param wrapper 同一个流中View的包装对象
     */
    @TrackedApi
    void onViewAttached(int status, ViewGroup wrapper, String dspName);
}
