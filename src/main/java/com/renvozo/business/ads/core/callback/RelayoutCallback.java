package com.renvozo.business.ads.core.callback;

/**
 * 点击之后重新布局的回调
 */
public interface RelayoutCallback {

    /**
     * Called once when the host asks the layout to re-layout (MtbBaseLayout.onRelayout).
     */
    public void onRelayout();
}
