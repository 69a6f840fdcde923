package com.renvozo.mobile.browser.lib.image;

import android.content.Context;

import com.bumptech.glide.k;
import com.bumptech.glide.load.b.b.f;
import com.bumptech.glide.load.b.b.h;
import com.bumptech.glide.load.b.b.i;
import com.bumptech.glide.load.b.b.l;

public class ImageGlideModule implements com.bumptech.glide.d.c {
    /**
     * Fallback disk cache size: 1024 * 1024 * 30 = 31,457,280 bytes (30 MiB). It is used when the
     * config gives zero or a negative size.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 30;

    @Override
    public void a(Context context, com.bumptech.glide.e builder) {
        // Before ImageManager.init runs, the config is null and the builder is left unchanged.
        ImageConfig config = ImageManager.getInstance().getConfig();
        if (config != null) {
            l calculator = new l.a(context).a();
            int memoryCacheSize = config.getMemoryCacheSize();
            // A zero or negative configured size falls back to the calculator's value.
            if (memoryCacheSize <= 0) {
                memoryCacheSize = calculator.a();
            }
            builder.a(new i(memoryCacheSize));
            int diskCacheSize = config.getDiskCacheSize();
            if (diskCacheSize <= 0) {
                diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
            }
            // Both branches get the package name and the same disk size; only the flag decides
            // between h and f.
            if (config.isUseInternalCache()) {
                builder.a(new h(context, context.getPackageName(), diskCacheSize));
            } else {
                builder.a(new f(context, context.getPackageName(), diskCacheSize));
            }
        }
    }

    @Override
    public void a(Context context, com.bumptech.glide.d glide, k registry) {
    }
}
