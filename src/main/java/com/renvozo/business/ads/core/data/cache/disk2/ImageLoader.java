package com.renvozo.business.ads.core.data.cache.disk2;

import android.graphics.drawable.Drawable;

/**
 * Listeners of the material image loads (DiskImageLoader / MaterialCacheHelper.displayImage).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Told when a material image could not be loaded.
     */
    public interface LoadListener {
        void onLoadFailed(Throwable throwable, String url);
    }

    /**
     * Also handed the loaded drawable, when the loader does not set it on the view itself.
     */
    public abstract static class ImageLoadListener implements LoadListener {
        public abstract void onLoadingComplete(Drawable drawable);

        /**
         * Failures are ignored by default. Subclasses that need to react override this.
         */
        @Override
        public void onLoadFailed(Throwable throwable, String url) {
        }
    }
}
