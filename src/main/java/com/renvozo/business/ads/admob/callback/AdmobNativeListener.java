package com.renvozo.business.ads.admob.callback;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Outcome of one Admob native ad load (AdmobReporter.loadAd).
 */
public interface AdmobNativeListener {
    /**
     * endTime is the wall-clock time in ms when the outcome arrived.
     */
    void onAdmobComplete(NativeContentAd nativeContentAd, boolean isFromMemoryCache, long endTime);

    void onAdmobError(int errorCode, CharSequence msg, long endTime);
}
