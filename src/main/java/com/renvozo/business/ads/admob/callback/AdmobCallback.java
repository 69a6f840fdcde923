package com.renvozo.business.ads.admob.callback;

/**
 * Whether the Admob network request itself succeeded (AdmobReporter.loadAd).
 */
public interface AdmobCallback {
    /**
     * loadAd calls these before the matching AdmobNativeListener method.
     */
    void onNetworkSuccess();

    void onNetworkFailure();
}
