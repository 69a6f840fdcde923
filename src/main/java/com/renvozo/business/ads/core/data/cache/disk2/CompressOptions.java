/*
 * Holds the Bitmap compress format and quality passed alongside DiskCache.saveBitmap; the
 * package-private getters limit reading them to this package.
 */
package com.renvozo.business.ads.core.data.cache.disk2;

import android.graphics.Bitmap;

public class CompressOptions {
    private Bitmap.CompressFormat format;
    /**
     * Stored as given, with no range check.
     */
    private int quality;

    public CompressOptions(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    Bitmap.CompressFormat getFormat() {
        return format;
    }

    int getQuality() {
        return quality;
    }
}
