/*
 * Loads one photo for a viewer fragment with Glide, choosing a path from the "pic_url" argument.
 * URLs ending in ".gif" are decoded as animated GIFs into the callback's image view. All other
 * URLs are downloaded to a file and handed to a subsampling view for zooming. Download progress,
 * timeouts, failures and visibility go through the fragment callback, and release() clears that
 * callback so later Glide callbacks do nothing. preloadInBackground first checks the disk cache
 * off the main thread, then calls load on the main thread: it fades the image in on a cache hit,
 * or shows the "img_url" thumbnail first on a miss.
 */
package com.renvozo.mobile.browser.module.widget.flexiblephoto;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.image.ImageProgressManager;

import java.io.File;
import java.util.concurrent.Executors;

class ImageLoadPresenter {
    /**
     * Delay in milliseconds passed to the callback's scheduleTimeout for static images; the GIF
     * path passes the same 500 as a literal.
     */
    private static final int TIMEOUT_MS = 500;
    /**
     * Last URL read from the arguments; written by both load and the background preload, and used
     * by release for the progress subscription.
     */
    private String picUrl = null;
    /**
     * Set when a load starts and cleared only by resetLoading, so repeated load calls in between
     * return early.
     */
    private boolean loading = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private FlexiblePhotoFragment.PhotoFragmentCallback callback;
    /**
     * Set only when the background preload found the image in cache; onImageLoaded consumes it
     * once to run a 200 ms fade-in.
     */
    private boolean shouldFadeIn = false;

    /**
     * The callback must be non-null, because findViews runs right away, before any load.
     */
    ImageLoadPresenter(FlexiblePhotoFragment.PhotoFragmentCallback callback) {
        this.callback = callback;
        this.callback.findViews();
    }

    /**
     * Does nothing once released or while a load is in progress. With an empty or missing
     * "pic_url" it returns without setting loading, so a later call can still start.
     */
    public void load(final Fragment fragment, Bundle arg) {
        if (callback == null) return;
        if (loading) return;
        picUrl = arg.getString("pic_url");
        if (!TextUtils.isEmpty(picUrl)) {
            loading = true;
            // Progress updates reach the callback only while it is still attached.
            ImageProgressManager.getInstance().subscribe(picUrl, new ImageProgressManager.ProgressCallback() {
                @Override
                public void onProgress(float progress) {
                    Logger2.v("download progress:" + progress + " current:" + picUrl);
                    if (callback != null) {
                        callback.setProgress(progress);
                    }
                }
            });
            // The match is case-sensitive and made on the raw string, so "a.GIF" or "a.gif?x=1" go
            // through the static path.
            if (picUrl.endsWith(".gif")) {
                loadGif(fragment, picUrl);
            } else {
                loadStaticImage(fragment, picUrl);
            }
        }
    }

    private void loadStaticImage(final Fragment fragment, String picUrl) {
        if (callback == null) return;
        // The listener is installed before the download starts, so it is in place when
        // setImageSource later triggers onImageLoaded.
        callback.configureLargeImage(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoaded() {
                if (callback == null) return;
                SubsamplingScaleImageView imageView = callback.largePhoto;
                int imageWidth = imageView.getSWidth();
                int imageHeight = imageView.getSHeight();
                // Scales come from the source image size, not the view size: the minimum scale
                // depends on the source width, and the view starts at that scale centered on
                // ScaleConfig.ZERO_POINT.
                float minScale = ScaleConfig.getInstance().computeScale(imageWidth);
                imageView.setMinScale(minScale);
                imageView.setScaleAndCenter(minScale, ScaleConfig.ZERO_POINT);

                // The fit scale becomes the double-tap zoom level and half the maximum; for
                // example, a fit scale of 1.5 allows zooming up to 3.0.
                float fitScale = ScaleConfig.getInstance().computeFitScale(imageHeight, minScale);
                imageView.setMaxScale(fitScale * 2.0f);
                imageView.setDoubleTapZoomScale(fitScale);

                callback.reset();
                // Runs only after a cache hit in preloadInBackground; the flag is cleared so a
                // later reload does not fade again.
                if (shouldFadeIn) {
                    AlphaAnimation smoothLoading = new AlphaAnimation(0, 1);
                    imageView.setAnimation(smoothLoading);
                    smoothLoading.setDuration(200);
                    smoothLoading.start();
                    shouldFadeIn = false;
                }
            }
        });
        callback.scheduleTimeout(TIMEOUT_MS);
        // downloadOnly yields a File in Glide's disk cache rather than a decoded image, and the
        // subsampling view then decodes that file itself.
        Glide.with(fragment)
                .downloadOnly()
                .load(picUrl)
                .into(new SimpleTarget<File>() {
            @Override
            public void onLoadFailed(@Nullable Drawable placeholder) {
                super.onLoadFailed(placeholder);
                if (callback != null) {
                    callback.showDamaged();
                }
            }

            @Override
            public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {
                // If the returned file is missing, nothing is shown and no failure is reported.
                if (resource.exists()) {
                    if (callback != null) {
                        callback.setLargeVisible(true);
                        callback.setImageSource(ImageSource.uri(resource.getAbsolutePath()));
                    }
                }
            }

        });
    }

    private void loadGif(final Fragment fragment, String picUrl) {
        if (callback == null) return;
        callback.setImageVisible(true);
        callback.scheduleTimeout(500);
        Glide.with(fragment)
                .asGif()
                .load(picUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .listener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.showDamaged();
                        }
                        // Returning false lets Glide go on to apply the failure to the target as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.reset();
                        }
                        // Returning false lets Glide still place the GIF in the view.
                        return false;
                    }
                })
                .into(callback.imagePhoto);
    }

    private void logViewInfo(SubsamplingScaleImageView view) {
        Logger2.log("info:\n"
                        + "getSWidth:" + view.getSWidth() + "\n"
                        + "getSHeight:" + view.getSHeight() + "\n"
                        + "getMaxScale:" + view.getMaxScale() + "\n"
                        + "getMinScale:" + view.getMinScale() + "\n"
                        + "getScale:" + view.getScale()
        );
    }

    /**
     * Subscribes null for the current URL in place of the progress listener, then drops the
     * fragment callback so later Glide and progress callbacks, which check for null, do nothing.
     */
    void release() {
        ImageProgressManager.getInstance().subscribe(picUrl, null);
        if (callback != null) {
            callback = null;
        }
    }

    // Fetches the picture in the background, then loads it on the main thread
    void preloadInBackground(final Fragment fragment, final Bundle arg) {
        // Each call starts its own single-thread executor for the blocking cache lookup.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Returns quietly if the fragment is detached and has no context.
                Context context = fragment.getContext();
                if (context == null) return;
                picUrl = arg.getString("pic_url");
                if (TextUtils.isEmpty(picUrl)) return;
                try {
                    // onlyRetrieveFromCache makes the request fail instead of downloading, so
                    // get() either returns the cached file or throws, and that picks the branch
                    // below.
                    Glide.with(context)
                            .downloadOnly()
                            .load(picUrl)
                            .apply(new RequestOptions()
                                    .onlyRetrieveFromCache(true))
                            .submit().get();

                    // load touches views, so it is posted to the main looper rather than run on
                    // this worker thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            shouldFadeIn = true;
                            load(fragment, arg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a cache miss the thumbnail from "img_url" is shown first and the full
                    // image then loads normally, without the fade-in.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.loadThumb(fragment, arg.getString("img_url"));
                                load(fragment, arg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Lets the next load call run again and clears the shown progress; callback is used without a
     * null check, so this must not be called after release.
     */
    void resetLoading() {
        loading = false;
        callback.setProgress(0);
    }
}
