/*
 * One action hook with no arguments or result, fired when the countdown ends.
 */
package com.renvozo.business.ads.core.callback;

public interface SkipFinishCallback {

    /**
     * 当倒计时结束时，应该触发一些操作
     */
    public void onAction();
}
