/*
 * Declares one no-argument hook for a host to implement; it returns nothing.
 */
package com.renvozo.business.ads.meitu.callback;

/**
 * 广告布局消失时回调到宿主
 */
public interface AdsLayoutCallback {

	void onDismiss();
}
