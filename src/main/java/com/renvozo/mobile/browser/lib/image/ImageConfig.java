/*
 * Holds the image library's settings, built through the nested ImageConfigBuilder and then only
 * read through getters. ImageManager.init reads the worker type, and ImageGlideModule.applyOptions
 * reads the cache sizes and the internal-cache flag when Glide sets itself up.
 */
package com.renvozo.mobile.browser.lib.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageConfig {
    /**
     * ImageManager.createWorker maps 0, 1 and every other value to a GlideImageLoader.
     */
    private int workerType;
    /**
     * A value of 0 or less makes ImageGlideModule fall back to the size from Glide's
     * MemorySizeCalculator.
     */
    private int memoryCacheSize;
    /**
     * A value of 0 or less makes ImageGlideModule fall back to its 30 MiB default.
     */
    private int diskCacheSize;
    /**
     * When true, ImageGlideModule uses InternalCacheDiskCacheFactory; when false, it uses
     * ExternalPreferredCacheDiskCacheFactory.
     */
    private boolean useInternalCache;
    private DiskCacheStrategy diskCacheStrategy;

    /**
     * Copies each builder field once, so setters called on the builder after build() do not change
     * this instance.
     */
    public ImageConfig(ImageConfigBuilder builder) {
        this.memoryCacheSize = builder.memoryCacheSize;
        this.diskCacheSize = builder.diskCacheSize;
        this.workerType = builder.workerType;
        this.useInternalCache = builder.useInternalCache;
        this.diskCacheStrategy = builder.diskCacheStrategy;
    }

    public int getWorkerType() {
        return workerType;
    }

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public int getDiskCacheSize() {
        return diskCacheSize;
    }

    public boolean isUseInternalCache() {
        return useInternalCache;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public static final class ImageConfigBuilder {
        private int workerType;
        private int memoryCacheSize;
        private int diskCacheSize;
        private boolean useInternalCache;
        /**
         * Starts as DiskCacheStrategy.ALL; the other fields start at 0 or false.
         */
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;

        public ImageConfigBuilder() {
        }

        public ImageConfigBuilder memoryCacheSize(int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        public ImageConfigBuilder workerType(int workerType) {
            this.workerType = workerType;
            return this;
        }

        public ImageConfigBuilder diskCacheSize(int diskCacheSize) {
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        public ImageConfigBuilder useInternalCache(boolean internalCache) {
            this.useInternalCache = internalCache;
            return this;
        }

        public ImageConfigBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /**
         * Each call returns a new ImageConfig, so one builder can produce several configs.
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
