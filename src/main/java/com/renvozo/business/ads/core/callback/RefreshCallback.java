package com.renvozo.business.ads.core.callback;

/**
 * 刷新监听
 */
public interface RefreshCallback {

    /**
     * 当容器展示时会调用该方法。
     */
    void onShow();


    /**
     * 当容器隐藏时会调用该方法。
     */
    void onHide();
}
