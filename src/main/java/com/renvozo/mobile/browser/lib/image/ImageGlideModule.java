/*
 * Glide module that applies the config held by ImageManager to Glide's builder. It sets the size
 * of the in-memory LRU cache and the size and location of the disk cache, filling in defaults for
 * non-positive sizes. It reads ImageManager's config when Glide initializes, so ImageManager.init
 * must run before Glide's first use. If the config is still null, the builder is left untouched.
 * registerComponents adds nothing to the registry.
 */
package com.renvozo.mobile.browser.lib.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

public class ImageGlideModule implements com.bumptech.glide.module.GlideModule {
    /**
     * 1024 * 1024 * 30 = 31,457,280 bytes, used when the configured disk size is 0 or negative.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 30;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Returns null if ImageManager.init has not run yet; the whole block is then skipped.
        ImageConfig config = ImageManager.getInstance().getConfig();
        if (config != null) {
            // The calculator is only consulted as a fallback; for example, a configured
            // memoryCacheSize of 0 becomes calculator.getMemoryCacheSize().
            MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
            int memoryCacheSize = config.getMemoryCacheSize();
            if (memoryCacheSize <= 0) {
                memoryCacheSize = calculator.getMemoryCacheSize();
            }
            builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
            int diskCacheSize = config.getDiskCacheSize();
            if (diskCacheSize <= 0) {
                diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
            }
            // Both branches get the package name and the same disk size; only the flag decides
            // between the internal and the external-preferred cache.
            if (config.isUseInternalCache()) {
                builder.setDiskCache(new InternalCacheDiskCacheFactory(context, context.getPackageName(), diskCacheSize));
            } else {
                builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, context.getPackageName(), diskCacheSize));
            }
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
