package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import android.view.ViewGroup;

/**
 * 抽象自己实现的TitleBar需要实现的方法
 */
interface TitleBarView {
    /**
     * 设置view visibility
     */
    void setVisibility(int visibility);

    /**
     * 设置view layoutParams
     */
    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    /**
     * 获取view layoutParams
     */
    ViewGroup.LayoutParams getLayoutParams();
}
