/*
 * Lets a screen route back presses to a callback while still reaching the default back action.
 */
package com.renvozo.business.ads.meitu.ui.activity;

import com.renvozo.business.ads.meitu.callback.ShowCallback;

/**
 * 返回键操作处理的接口.
 */
public interface BackPressHandler {
    void setBackPressedCallback(ShowCallback onBackPressedCallback);

    /**
     * 回退.
     */
    void superOnBackPressed();
}
