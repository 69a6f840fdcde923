/*
 * Paired pause and resume notifications for visibility changes, with no arguments.
 */
package com.renvozo.business.ads.core.callback;

/**
 * 可见性回调
 */
public interface VisibilityCallback {

    public void onPause();

    public void onResume();
}
