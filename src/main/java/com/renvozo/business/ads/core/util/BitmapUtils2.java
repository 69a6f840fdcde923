/*
 * Static helpers for ad video material: they read a video's duration from its locally cached copy,
 * lazily fetch and keep a placeholder bitmap from a registered provider, and keep a small
 * in-memory map from video URL to first-frame bitmap. loadFirstFrame2 decodes the disk-cached file
 * for a URL and hands it to putFirstFrame2, which caps the map at four entries by evicting a
 * random key. getFirstFrame2 returns a frame and removes it, so each loaded frame is consumed
 * once, and clearFirstFrames recycles and drops whatever is left. All state is static and shared
 * by every caller.
 */
package com.renvozo.business.ads.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.core.data.cache.disk.DiskLruCache;
import com.renvozo.business.ads.core.data.cache.disk2.DiskCacheUtils;
import com.renvozo.business.ads.core.data.AdDataManager2.MaterialCacheHelper;

/**
 * 素材视频控制类
 *
 */
public class BitmapUtils2 {
    private static final String TAG = "VideoUtils";
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Filled by the first provider call that returns non-null; after that getPlaceholderBitmap
     * never asks the provider again, even if a different provider is set later.
     */
    private static Bitmap placeholderBitmap = null;

    /**
     * Stays null until setPlaceholderProvider receives a non-null provider.
     */
    private static PlaceholderProvider placeholderProvider;

    public interface PlaceholderProvider {
        @TrackedApi
        int getValue();

        /**
         * 占位图
         *
         * @return bitmap
         */
        @TrackedApi
        Bitmap getBitmap();
    }

    // 首帧最多缓存最近的4张图片
    private static final int MAX_FIRST_FRAME_CACHE = 4;
    /**
     * Keyed by video URL and kept at no more than MAX_FIRST_FRAME_CACHE entries by putFirstFrame2;
     * ConcurrentHashMap throws on null values, and putFirstFrame2 filters out null bitmaps before
     * any put.
     */
    private static ConcurrentHashMap<String, Bitmap> firstFrameCache = new ConcurrentHashMap<String, Bitmap>();

    /**
     * Shared generator used only to pick which entry to evict.
     */
    private static Random random = new Random();

    /**
     * 获取视频素材的时长
     */
    public static int getVideoDuration(String videoUrl) {
        // Stays -1 when there is no cached path or any step throws, so -1 means "unknown
        // duration".
        int videoDuration = -1;

        // The duration is read from the locally cached copy, not the remote URL, so it is only
        // available after the material has been cached.
        String videoPath = MaterialCacheHelper.getCachedPath(videoUrl);
        if (DEBUG) {
            LogUtils.debug(TAG, "[nextRoundTest][PlayerTest] The video path = " + videoPath);
        }
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            if (!TextUtils.isEmpty(videoPath)) {
                retr.setDataSource(videoPath);
                // The duration metadata is a string in milliseconds; a null or non-numeric value
                // makes parseInt throw, which is caught below and leaves -1.
                videoDuration = Integer.parseInt(retr.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION));
                if (DEBUG) {
                    LogUtils.debug(TAG, "[PlayerTest] The video duration = " + videoDuration);
                }
            }
        } catch (Exception ex) {
            LogUtils.printException(ex);
        } finally {
            // Released in finally so the retriever's native resources are freed on every path,
            // including after an exception.
            try {
                retr.release();
            } catch (Exception ex) {
                LogUtils.printException(ex);
            }
        }
        return videoDuration;
    }

    /**
     * 设置占位图提供者
     */
    public static void setPlaceholderProvider(final PlaceholderProvider provider) {
        // A null argument is ignored, so this cannot clear a provider that is already set.
        if (provider != null) {
            placeholderProvider = provider;
        }

        if (DEBUG) {
            LogUtils.debug(TAG, "[nextRoundTest][PlayerTest] save video place holder");
        }
    }

    /**
     * @return 占位图
     */
    public static Bitmap getPlaceholderBitmap() {
        if (placeholderBitmap != null) {
            return placeholderBitmap;
        }

        // If the provider returns null, the field stays null and the provider is asked again on
        // the next call.
        if (placeholderProvider == null) {
            return null;
        } else {
            placeholderBitmap = placeholderProvider.getBitmap();
            return placeholderBitmap;
        }
    }

    public static int getPlaceholderValue() {
        if (placeholderProvider == null) {
            // Falls back to 1 when no provider is registered.
            return 1;
        } else {
            return placeholderProvider.getValue();
        }
    }

    /**
     * Map中保存一个视频的第一帧
     *
     * @param videoUrl 视频地址
     * @param bitmap   第一帧图片
     */
    private static void putFirstFrame2(String videoUrl, Bitmap bitmap) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[VideoUtils] putFirstFrame(): first frame map = " + firstFrameCache);
        }
        if (TextUtils.isEmpty(videoUrl) || bitmap == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[VideoUtils] putFirstFrame(): url or bitmap is null");
            }
            return;
        }

        if (DEBUG) {
            LogUtils.debug(TAG, "[VideoUtils] putFirstFrame(): url = " + videoUrl);
        }
        // An existing key is overwritten without eviction, so the size does not grow.
        if (firstFrameCache.containsKey(videoUrl)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[VideoUtils] putFirstFrame(): replace first frame for url = " + videoUrl);
            }
            firstFrameCache.put(videoUrl, bitmap);
            return;
        }

        if (DEBUG) {
            LogUtils.debug(TAG, "[VideoUtils] putFirstFrame(): first frame map = " + firstFrameCache);
        }

        // 控制缓存第一帧的数量
        if (firstFrameCache.size() >= MAX_FIRST_FRAME_CACHE) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[VideoUtils] putFirstFrame(): first frame size >= " + MAX_FIRST_FRAME_CACHE);
            }

            // The keys are copied into an array so a random index can select one; here the map
            // holds at least four keys, so nextInt gets a positive bound.
            String[] urls = firstFrameCache.keySet().toArray(new String[0]);
            int position = random.nextInt(urls.length);
            if (position >= 0 && position < urls.length) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[VideoUtils] putFirstFrame(): remove " + urls[position] + " first frame!");
                }
                firstFrameCache.remove(urls[position]);
            }
        }

        // 缓存视频对应的第一帧
        if (DEBUG) {
            LogUtils.debug(TAG, "[VideoUtils] putFirstFrame(): put first frame for url = " + videoUrl);
        }
        firstFrameCache.put(videoUrl, bitmap);
    }

    /**
     * 从Map中取出并移除一个视频的第一帧
     *
     * @param videoUrl 视频地址
     * @return 第一帧图片，不存在返回 null
     */
    public static Bitmap getFirstFrame2(String videoUrl) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[VideoUtils] getFirstFrame(): url = " + videoUrl);
        }

        if (TextUtils.isEmpty(videoUrl)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[VideoUtils] getFirstFrame(): url is null");
            }
            return null;
        }

        // Get followed by remove: a second call for the same URL returns null until
        // loadFirstFrame2 loads the frame again.
        Bitmap cacheBitmap = firstFrameCache.get(videoUrl);
        firstFrameCache.remove(videoUrl);

        if (DEBUG) {
            LogUtils.debug(TAG, "[VideoUtils] getFirstFrame(): url = [" + videoUrl + "], " +
                                "cacheBitmap = [" + cacheBitmap + "]");
        }

        return cacheBitmap;
    }

    public static void loadFirstFrame2(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        boolean fileExistInDiskCache = MaterialCacheHelper.isFileCached(videoUrl);
        boolean isNotInMemory = !firstFrameCache.containsKey(videoUrl);

        if (DEBUG) {
            LogUtils.debug(TAG, "loadFirstFrame() called with: " +
                    "videoUrl = [" + videoUrl + "], fileExistInDiskCache = [" + fileExistInDiskCache + "], " +
                    "isNotInMemory = [" + isNotInMemory + "]");
        }

        // Stops when the video is not on disk or its frame is already in memory, so repeated calls
        // do not decode again.
        if (!fileExistInDiskCache || !isNotInMemory) {
            return;
        }

        if (DEBUG) {
            LogUtils.debug(TAG, "[MaterialCacheUtils] " +
                    "loadVideoFirstFrame(): video cached, but no first frame!");
        }

        // The file that DiskCacheUtils finds for this URL in the LRU disk cache is decoded as an
        // image; decodeFile returns null for undecodable data, and putFirstFrame2 then stores
        // nothing.
        File file = DiskCacheUtils.findInCache(videoUrl, DiskLruCache.getLruDiskCache());
        if (file != null && file.exists()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[VideoUtils] loadFirstFrame(): file = " + file);
            }
            try {
                putFirstFrame2(videoUrl, BitmapFactory.decodeFile(file.getAbsolutePath()));
                if (DEBUG) {
                    LogUtils.debug(TAG, "[MaterialCacheUtils] " +
                                        "loadVideoFirstFrame(): load first frame for " + videoUrl);
                }
            } catch (Exception ex) {
                // Decode exceptions are only logged in debug builds and otherwise ignored, leaving
                // no entry for the URL.
                if (DEBUG) {
                    LogUtils.debug(TAG, "[MaterialCacheUtils] loadVideoFirstFrame(): " + ex);
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "loadFirstFrame() called with: videoUrl = [" + videoUrl + "], file unexists");
            }
        }
    }

    public static void clearFirstFrames() {
        if (!firstFrameCache.isEmpty()) {
            // Each remaining bitmap is recycled before the map is cleared so its pixel memory is
            // freed; frames already taken by getFirstFrame2 are no longer in the map and are not
            // touched.
            Iterator it = firstFrameCache.keySet().iterator();
            while (it.hasNext()) {
                String url = (String) it.next();
                Bitmap bm = firstFrameCache.get(url);
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            }
            firstFrameCache.clear();
        }
    }

    /**
     * @return the drawable's bitmap, or a new bitmap of its intrinsic size (at least 1x1) with it
     * drawn in
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap rather than a copy, so recycling the result also
        // affects the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic size is -1 for drawables without one, and createBitmap rejects non-positive
        // sizes; for example a ColorDrawable becomes a 1x1 bitmap filled with its color.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Changes the passed drawable's bounds as a side effect.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
