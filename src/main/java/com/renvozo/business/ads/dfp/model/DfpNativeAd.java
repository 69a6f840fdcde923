/*
 * Cache entry pairing a native content ad with a timestamp and hash code; toString prints only
 * those two numbers.
 */
package com.renvozo.business.ads.dfp.model;

import com.google.android.gms.ads.formats.NativeContentAd;

public class DfpNativeAd {
    public NativeContentAd nativeContentAd;
    public long timeStamp;
    public int loadedHashCode;

    @Override
    public String toString() {

        return "DfpNativeAd{" +
                ", timeStamp=" + timeStamp +
                ", loadedHashCode=" + loadedHashCode +
                '}';
    }
}
