/*
 * One-method listener, called with a boolean flag to resume after a click.
 */
package com.renvozo.business.ads.core.callback;

/**
 * 点击之后恢复的回调
 */
public interface MtbResumeCallback {

    public void onToggle(boolean isStart);
}
