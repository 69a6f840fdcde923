/*
 * Process-wide singleton that implements ImageLoader by forwarding every load call to a worker
 * picked in init. The holder class creates the instance lazily and thread-safely on the first
 * getInstance call, through JVM class-initialization rules. init must run first: every forwarding
 * method goes through getWorker, which throws until a worker is set. The same init also stores the
 * config that ImageGlideModule reads when Glide starts.
 */
package com.renvozo.mobile.browser.lib.image;

import android.content.Context;
import android.widget.ImageView;

import com.renvozo.mobile.browser.lib.image.callback.LoadListener;
import com.renvozo.mobile.browser.lib.image.glide.GlideImageLoader;
import com.renvozo.mobile.browser.lib.image.glide.ImageLoader;

public class ImageManager implements ImageLoader {
    /**
     * Holds the application context rather than the caller's, so this long-lived singleton never
     * keeps an Activity alive.
     */
    private Context appContext;
    private ImageConfig config;
    private ImageLoader worker;

    public static ImageManager getInstance() {
        return ImageManagerHolder.INSTANCE;
    }

    /**
     * The config must be non-null, because its worker type is read at once. Calling init again
     * replaces the context, the config and the worker.
     */
    public void init(Context context, ImageConfig config) {
        appContext = context.getApplicationContext();
        this.config = config;
        // The worker is stored on the singleton even if init is called on another instance, while
        // appContext and config go to this instance.
        getInstance().worker = createWorker(config.getWorkerType());
    }

    /**
     * Every type, including unknown values through the default label, yields a GlideImageLoader
     * that receives this manager.
     */
    private ImageLoader createWorker(int type) {
        ImageLoader worker;
        switch (type) {
            default:
            case 0:
                worker = new GlideImageLoader(this);
                break;
            case 1:
                worker = new GlideImageLoader(this);
                break;
        }
        return worker;
    }

    public ImageConfig getConfig() {
        return config;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Throws IllegalStateException until init has set the worker on the singleton.
     */
    public ImageLoader getWorker() {
        if (getInstance().worker == null) {
            throw new IllegalStateException("must call buildWorker");
        }
        return getInstance().worker;
    }

    @Override
    public void loadInto(Context context,
                         String url,
                         int placeholderId,
                         int errorId,
                         ImageView target) {
        // Like every ImageLoader method below, this passes its arguments unchanged to the worker,
        // so it fails with IllegalStateException before init.
        getWorker().loadInto(context, url, placeholderId, errorId, target);
    }

    @Override
    public void loadWithCallback(Context context,
                                 String url,
                                 int placeholderId,
                                 int errorId,
                                 int requestWidth,
                                 int requestHeight,
                                 LoadListener listener) {
        getWorker().loadWithCallback(context, url, placeholderId, errorId, requestWidth, requestHeight, listener);
    }

    @Override
    public void load(ImageRequest request) {
        getWorker().load(request);
    }

    @Override
    public void loadScaled(Context context,
                           String url,
                           ImageView target,
                           int requestHeight,
                           int requestWidth) {

        // Height comes before width in this signature, and that order is kept when forwarding.
        getWorker().loadScaled(context, url, target, requestHeight, requestWidth);
    }

    @Override
    public void loadWithOptions(Context context,
                                String url,
                                ImageView target,
                                int maxHeight,
                                int maxWidth,
                                boolean isBackground,
                                boolean skipDiskCache,
                                int placeholderId,
                                int errorId,
                                int cornerRadius) {

        getWorker().loadWithOptions(context,
                url,
                target,
                maxHeight,
                maxWidth,
                isBackground,
                skipDiskCache,
                placeholderId,
                errorId,
                cornerRadius);
    }

    @Override
    public void loadRounded(Context context,
                            String url,
                            ImageView target,
                            int placeholderId,
                            int errorId,
                            float radius) {
        getWorker().loadRounded(context, url, target, placeholderId, errorId, radius);
    }

    @Override
    public void loadRoundedWithCallback(Context context,
                                        String url,
                                        LoadListener listener,
                                        int placeholderId,
                                        int errorId,
                                        float radius) {
        getWorker().loadRoundedWithCallback(context, url, listener, placeholderId, errorId, radius);
    }

    /**
     * Loaded only when getInstance is first called, which creates INSTANCE exactly once.
     */
    private static final class ImageManagerHolder {
        public static final ImageManager INSTANCE = new ImageManager();
    }
}
