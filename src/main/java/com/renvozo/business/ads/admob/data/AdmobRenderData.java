package com.renvozo.business.ads.admob.data;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * A loaded Admob native content ad, as Admob caches it in MemoryCache and hands it to its generators.
 */
public class AdmobRenderData {
    public String adType;
    public long timestamp;
    public NativeContentAd nativeContentAd;
}
