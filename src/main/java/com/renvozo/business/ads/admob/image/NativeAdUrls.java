/*
 * Turns the images of a Google Mobile Ads native content ad into URL strings, returning null
 * instead of failing whenever the ad, its image list, an image or its URI is absent.
 */
package com.renvozo.business.ads.admob.image;

import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

public final class NativeAdUrls {
    private NativeAdUrls() {
    }

    /**
     * Shared null-safe step: a missing image and a missing URI both give null.
     */
    private static String toUrlString(NativeAd.Image image) {
        if (image != null) {
            Uri uri = image.getUri();
            if (uri != null) {
                return uri.toString();
            }
        }
        return null;
    }

    public static String getLogoUrl(NativeContentAd nativeAd) {
        return nativeAd == null ? null : toUrlString(nativeAd.getLogo());
    }

    /**
     * Only index 0 is read, so an empty or null image list gives null.
     */
    public static String getFirstImageUrl(NativeContentAd nativeAd) {
        String firstImageUrl = null;
        if (nativeAd != null) {
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && !images.isEmpty()) {
                firstImageUrl = toUrlString(images.get(0));
            }
        }
        return firstImageUrl;
    }
}
