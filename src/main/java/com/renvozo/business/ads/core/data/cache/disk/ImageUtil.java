/*
 * Static helpers that load a local image file through Glide and report success or failure through
 * LoadCallback, plus helpers that clear or trim Glide's caches. loadFile decodes a GIF with the
 * application context, loadIntoView binds the file into an ImageView via a RequestListener, and
 * loadFromContext wraps the load in a FileLoadTask run on the UI thread. Each of these loads turns
 * Glide's disk cache off. Cache clearing is split by thread: the disk cache is cleared on
 * AsyncPool, memory on the main thread.
 */
package com.renvozo.business.ads.core.data.cache.disk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.util.pool.AsyncPool;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.util.DisplayUtils;

import java.io.File;

public class ImageUtil {
    public static final String TAG = "ImageUtil";
    /**
     * Read once from LogUtils.isEnabled when the class loads; DrawableTarget uses the same flag.
     */
    protected static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 以GIF方式加载本地文件
     *
     * @param listener 加载回调： 成功{@link  LoadCallback#onSuccess(Drawable)} 失败{@link  LoadCallback#onFailure(Exception)}
     */
    static void loadFile(File imageFile, final LoadCallback listener) {
        // asGif() restricts the result to a GifDrawable, and the application context ties the
        // request to the app's lifetime rather than to a view or activity.
        Glide.with(GlobalAdConfig.getApplication()).asGif().load(imageFile).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(new SimpleTarget<GifDrawable>() {

            @Override
            public void onResourceReady(GifDrawable resource,
                    com.bumptech.glide.request.transition.Transition<? super GifDrawable> transition) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[CountDown3][ImageUtil] onResourceReady(): resource = " + resource);
                }
                if (listener != null) {
                    listener.onSuccess(resource);
                }
                // Playback starts only after the listener has the drawable, matching
                // DrawableTarget.
                resource.start();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Exception e = new GlideException("argument is error");
                if (DEBUG) {
                    LogUtils.d(TAG, "onLoadFailed() called with: e = [" + e + "], errorDrawable = [" + errorDrawable + "]");
                }
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

        });
    }

    /**
     * 将本地文件加载到ImageView
     *
     * @param listener 加载回调： 成功{@link  LoadCallback#onSuccess(Drawable)} 失败{@link  LoadCallback#onFailure(Exception)}
     */
    static void loadIntoView(final ImageView imageView, File imageFile, final LoadCallback listener) {
        if (DEBUG) {
            LogUtils.d(TAG, "loadImage() called with: imageView = [" + imageView + "], imageFile = ["
                    + imageFile + "], listener = [" + listener + "]");
        }

        // A null or missing file fails at once with a GlideException and no Glide request is made.
        if (imageFile != null && imageFile.exists()) {
            // Exceptions thrown while building or starting the request are reported to the
            // listener; an Error is only logged, so the listener hears nothing in that case.
            try {
                Glide.with(imageView.getContext()).load(imageFile).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e,
                                    Object model,
                                    Target<Drawable> target,
                                    boolean isFirstResource) {
                                // Glide may pass a null exception, so one is created and onFailure
                                // never receives null.
                                if (null == e) {
                                    e = new GlideException("argument is error");
                                }

                                if (DEBUG) {
                                    LogUtils.d(TAG, "onException() called with: e = [" + e + "], model = [" + model
                                            + "], target = [" + target + "], isFirstResource = [" + isFirstResource
                                            + "]");
                                }
                                if (null != listener) {
                                    listener.onFailure(e);
                                }
                                // Returning false lets Glide carry on with its normal target
                                // handling after the listener is told.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource,
                                    Object model,
                                    Target<Drawable> target,
                                    com.bumptech.glide.load.DataSource dataSource,
                                    boolean isFirstResource) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "onResourceReady() called with: resource = [" + resource
                                            + "], model = [" + model + "], target = [" + target
                                            + "], isFromMemoryCache = [" + dataSource.name() + "], isFirstResource = ["
                                            + isFirstResource + "]");
                                }
                                if (null != listener) {
                                    listener.onSuccess(resource);
                                }
                                // Returning false lets Glide set the drawable into the ImageView
                                // itself.
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.d(TAG, "loadImage Glide.with(imageView.getContext() e " + e.toString());
                }
                LogUtils.printException(e);
                if (null != listener) {
                    listener.onFailure(e);
                }
            } catch (Error error) {
                if (DEBUG) {
                    LogUtils
                            .d(TAG, "loadImage Glide.with(imageView.getContext() error " + error.toString());
                }
                LogUtils.printException(error);
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "loadImage() called with: imageView = [" + imageView + "], imageFile = ["
                        + imageFile + "], imageFile.exists() = ["
                        + (imageFile != null ? Boolean.toString(imageFile.exists()) : Boolean.toString(false)) + "]");
            }
            if (listener != null) {
                listener.onFailure(new GlideException("imageFile 不存在"));
            }
        }
    }

    /**
     * 加载本地文件运请求发起为主线程
     *
     * @param listener 加载回调： 成功{@link  LoadCallback#onSuccess(Drawable)} 失败{@link  LoadCallback#onFailure(Exception)}
     */
    static void loadFromContext(final Context context, File imageFile, final LoadCallback listener) {
        // A null context fails synchronously with a plain Exception, and nothing is posted.
        if (context == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "loadImage context is null.");
            }

            if (listener != null) {
                Exception e = new Exception("context is null");
                if (DEBUG) {
                    LogUtils.d(TAG, "loadImage called with: e = [" + e + "]");
                }
                listener.onFailure(e);
            }
            return;
        }

        // Glide's into() has to be called on the main thread, so the load is posted there; the
        // outcome arrives later through DrawableTarget.
        DisplayUtils.runOnUiThread(new FileLoadTask(context, imageFile, listener));
    }

    /**
     * Receives the outcome of the loads in this class; each loader checks for null before calling
     * it.
     */
    public interface LoadCallback {
        void onSuccess(Drawable drawable);
        void onFailure(Exception exception);
    }

    /**
     * The disk clear is queued and may still be running when this returns, while the memory clear
     * may run now, later or not at all (see clearMemoryCache).
     */
    public static void clearCache(Context context) {
        clearDiskCache(context);
        clearMemoryCache(context);
    }

    public static void trimMemory(Context context) {
        // Hands over to Glide's low-memory handling, which releases its memory caches and pools.
        Glide.get(context).onLowMemory();
    }

    private static void clearDiskCache(final Context context) {
        // Glide's clearDiskCache must not run on the main thread, so it runs on AsyncPool under
        // this class's tag.
        AsyncPool.execute(TAG, new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });
    }

    private static void clearMemoryCache(final Context context) {
        // clearMemory has to run on the main thread; off it, only an Activity context can post the
        // work, and any other context skips the memory clear without notice.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        } else if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
        }
    }
}
