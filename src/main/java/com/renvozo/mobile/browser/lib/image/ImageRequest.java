/*
 * Describes a single image load: its source (URL or file), where the result goes (view or
 * listener), and optional size, placeholder, error image, effect, disk strategy and
 * transformation. It is built through ImageRequestBuilder and passed to ImageLoader.load, which
 * ImageManager forwards to its worker. Fields the builder never set stay null, or 0 for ints, and
 * the request carries them that way.
 */
package com.renvozo.mobile.browser.lib.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renvozo.mobile.browser.lib.image.callback.ImageEffect;
import com.renvozo.mobile.browser.lib.image.callback.LoadListener;

import java.io.File;

public class ImageRequest {

    private String url;
    /**
     * Stays null unless the builder's cacheKey is called; nothing here derives it from the URL.
     */
    private String cacheKey;

    private Context context;
    private ImageView target;

    /**
     * Set independently of url; the builder does not stop both, or neither, from being set.
     */
    private File file;

    /**
     * Set only through overrideSize, which also sets the listener; both stay 0 otherwise.
     */
    private int overrideHeight;
    private int overrideWidth;

    /**
     * A resource id of 0 means none was given, since that is the int default.
     */
    private int errorId;
    private int placeholderId;

    private LoadListener listener;

    private ImageEffect effect;

    /**
     * Defaults to null here, unlike ImageConfigBuilder, which starts at DiskCacheStrategy.ALL.
     */
    private DiskCacheStrategy diskCacheStrategy;
    private BitmapTransformation transformation;

    /**
     * Copies the builder's current values once; later builder changes do not reach this request.
     */
    public ImageRequest(ImageRequestBuilder builder) {
        this.url = builder.url;
        this.cacheKey = builder.cacheKey;
        this.context = builder.context;
        this.target = builder.target;
        this.file = builder.file;
        this.listener = builder.listener;
        this.effect = builder.effect;
        this.overrideWidth = builder.overrideWidth;
        this.overrideHeight = builder.overrideHeight;

        this.placeholderId = builder.placeholderId;
        this.errorId = builder.errorId;

        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.transformation = builder.transformation;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public Context getContext() {
        return context;
    }

    public ImageView getTarget() {
        return target;
    }

    public File getFile() {
        return file;
    }

    public LoadListener getListener() {
        return listener;
    }

    public ImageEffect getEffect() {
        return effect;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public BitmapTransformation getTransformation() {
        return transformation;
    }

    public static final class ImageRequestBuilder {
        private String url;
        private String cacheKey;

        private Context context;
        private ImageView target;

        private File file;

        private int overrideHeight;
        private int overrideWidth;

        private int placeholderId;
        private int errorId;

        private LoadListener listener;

        private ImageEffect effect;
        private DiskCacheStrategy diskCacheStrategy;
        private BitmapTransformation transformation;

        public ImageRequestBuilder() {
        }

        public ImageRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public ImageRequestBuilder cacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public ImageRequestBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public ImageRequestBuilder target(ImageView target) {
            this.target = target;
            return this;
        }

        public ImageRequestBuilder file(File file) {
            this.file = file;
            return this;
        }

        /**
         * Also replaces the listener, so calling listener() before this is overwritten; calling
         * listener() after it overwrites the one passed here.
         */
        public ImageRequestBuilder overrideSize(int width, int height, LoadListener listener) {
            this.overrideWidth = width;
            this.overrideHeight = height;
            this.listener = listener;
            return this;
        }

        public ImageRequestBuilder listener(LoadListener listener) {
            this.listener = listener;
            return this;
        }

        public ImageRequestBuilder effect(ImageEffect effect) {
            this.effect = effect;
            return this;
        }

        public ImageRequestBuilder placeholderId(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public ImageRequestBuilder errorId(int errorId) {
            this.errorId = errorId;
            return this;
        }

        public ImageRequestBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public ImageRequestBuilder transformation(BitmapTransformation transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * Does no validation and returns a new request on each call; a request with no url, file,
         * target or listener still builds.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
