package com.renvozo.business.ads.core.data.cache.disk;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;

import java.io.File;

/**
 * 从磁盘缓存中加载图片
 */
public class DiskImageLoader {

    private final static boolean DEBUG = LogUtils.enabled;

    private static final String TAG = "DiskImageLoader";

    /**
     * Static helpers only; the class is never instantiated.
     */
    private DiskImageLoader() {
    }

    /**
     * Display the cached image of the url. It will work like the following.
     * <ul>
     * <li>If the image isn't cached, invoke {@link ImageLoader.LoadListener#onLoadFailed(Throwable, String)}.</li>
     * <li>If the image is cached, load it into the view, or hand it to
     * {@link ImageLoader.ImageLoadListener#onLoadingComplete(Drawable)} when {@code isDirectSetImg} is false.</li>
     * </ul>
     *
     * @param view           MUST NOT BE NULL, image display to
     * @param url            MUST NOT BE NULL, just support url in {@link FileCache}
     * @param isSync         only written to the log
     * @param errorListener  error listener. Maybe some times, there is not cached image previous.
     * @param isDirectSetImg If true, view can be set image directly.
     * @return true if a cached image file was found, false otherwise.
     */
    public static boolean displayImage2(View view, String url, boolean isSync, boolean isDirectSetImg, @Nullable final ImageLoader.LoadListener errorListener) {
        // The cache check below and the display attempt both run for any non-empty url; only a
        // null view or empty url skips them.
        if (DEBUG) {
            LogUtils.debug(TAG, "displayImage() called with: " + "view = [" + view + "], url = [" + url + "], isSync = [" + isSync + "], errorListener = [" + errorListener + "]");
        }
        boolean isSuccess = false;
        if (view == null || TextUtils.isEmpty(url)) {
            if (DEBUG) {
                LogUtils.error(TAG, "view = null | cacheDir = null | url = null");
            }
        } else {
            // A missing cache entry is reported as NotCachedException before the display attempt,
            // which still goes ahead afterwards.
            if (errorListener != null && !DiskLruCache.fileExistInDiskCache(url)) {
                errorListener.onLoadFailed(new NotCachedException(), url);
            }
            isSuccess = internalDisplayImage2(view, url, isSync, isDirectSetImg, errorListener);
        }
        return isSuccess;
    }

    /**
     * Returns true as soon as a cached file path is found, not when the image has decoded; load
     * failures reach the listener through onLoadFailed instead.
     */
    private static boolean internalDisplayImage2(final View view, final String imageUrl, boolean isSync, final boolean isDirectSetImg, @Nullable final ImageLoader.LoadListener errorListener) {
        boolean isSetImageSuccess = false;
        String imageFilePath = DiskLruCache.getCachedFilePath(imageUrl); // 文件的存储路径
        if (DEBUG) {
            LogUtils.debug(TAG, "internalDisplayImage() called with: " + "view = [" + view + "], imageUrl = [" + imageUrl + "], imageFilePath = [" + imageFilePath + "], isSync = [" + isSync + "], isDirectSetImage = [" + isDirectSetImg + "], errorListener = [" + errorListener + "]");
        }
        if (!TextUtils.isEmpty(imageFilePath)) {
            // Only an ImageView with isDirectSetImg goes down this path; every other combination
            // loads the drawable from the context first.
            if (view instanceof ImageView && isDirectSetImg) {
                ImageUtil.loadIntoView((ImageView) view, new File(imageFilePath), new ImageUtil.LoadCallback() {
                    @Override
                    public void onSuccess(Drawable imageDrawable) {
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (errorListener != null) {
                            errorListener.onLoadFailed(e, imageUrl);
                        }
                    }
                });
            } else {
                // With isDirectSetImg on a non-ImageView the drawable becomes the background.
                // Otherwise it is handed on only when the listener is an ImageLoadListener, and
                // dropped if not.
                ImageUtil.loadFromContext(view.getContext(), new File(imageFilePath), new ImageUtil.LoadCallback() {
                    @Override
                    public void onSuccess(Drawable imageDrawable) {
                        if (isDirectSetImg) {
                            // setBackground exists only from API 16 (JELLY_BEAN); older releases
                            // need the deprecated setBackgroundDrawable.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                view.setBackground(imageDrawable);
                            } else {
                                //noinspection deprecation
                                view.setBackgroundDrawable(imageDrawable);
                            }
                        } else if (errorListener instanceof ImageLoader.ImageLoadListener) {
                            ((ImageLoader.ImageLoadListener) errorListener).onLoadingComplete(imageDrawable);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (errorListener != null) {
                            errorListener.onLoadFailed(e, imageUrl);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(imageFilePath)) {
                isSetImageSuccess = true;
            }
        }
        return isSetImageSuccess;
    }

    /**
     * Exceptions thrown by loadFile itself go to onFailure, so callers see one failure path. With
     * a null callback they are swallowed.
     */
    public static void displayFile(File file, ImageUtil.LoadCallback callback) {
        try {
            ImageUtil.loadFile(file, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Sent to LoadListener.onLoadFailed when the url has no entry in the disk cache.
     */
    public static class NotCachedException extends Exception {
        private static final long serialVersionUID = -1637507089823561879L;
    }
}
