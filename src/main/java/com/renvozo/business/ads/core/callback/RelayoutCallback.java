package com.renvozo.business.ads.core.callback;

/**
 * 点击之后重新布局的回调
 */
public interface RelayoutCallback {

    /**
     * Called after a click to re-layout; no click details are passed.
     */
    public void onClick();
}
