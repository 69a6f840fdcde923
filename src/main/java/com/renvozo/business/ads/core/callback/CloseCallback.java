/*
 * Hands the caller the close-button View once it is ready.
 */
package com.renvozo.business.ads.core.callback;

import android.view.View;

/**
 * 获取到关闭按钮的回调
 */
public interface CloseCallback {


    void onViewReady(View close);
}
