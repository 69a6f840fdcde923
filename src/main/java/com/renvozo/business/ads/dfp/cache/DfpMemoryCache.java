/*
 * Keeps at most one loaded DFP native content ad per unit id in a process-wide concurrent map,
 * each stamped with its save time in seconds. saveNativeAd stores or replaces the entry. isCached
 * validates an entry on each lookup, and getNativeAd returns an entry only after that check
 * passes. The check also evicts entries older than an hour, or whose logo or first image is not
 * yet in the material file cache, so a lookup can shrink the map.
 */
package com.renvozo.business.ads.dfp.cache;

import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.util.TimeUtils;
import com.renvozo.business.ads.dfp.model.DfpNativeAd;
import com.renvozo.business.ads.admob.image.NativeAdUrls;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * dfp内存缓存.
 */
public class DfpMemoryCache {

    private static final String TAG = "DfpMemoryCache";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * ConcurrentHashMap rejects null keys and values, which is why saveNativeAd screens its
     * inputs; remove(null) throws NullPointerException.
     */
    private final Map<String, DfpNativeAd> cache = new ConcurrentHashMap<>();

    private DfpMemoryCache() {
    }

    public static DfpMemoryCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 保存广告.
     */
    public void saveNativeAd(final String unitId, final NativeContentAd nativeContentAd, final int loadedHashCode) {
        if (DEBUG) {
            LogUtils.i(TAG, "DfpMemoryCache saveNativeAd -s \n" + "unitId = " + unitId + "\n" +
                    "nativeContentAd = " + nativeContentAd);
        }

        // Empty unit ids and null ads are dropped silently. A second save for the same unit id
        // replaces the earlier ad and restarts its hour.
        if (!TextUtils.isEmpty(unitId) && (null != nativeContentAd)) {
            DfpNativeAd dfpNativeAd = new DfpNativeAd();
            dfpNativeAd.timeStamp = TimeUtils.getCurrentTimeSeconds();
            dfpNativeAd.nativeContentAd = nativeContentAd;
            dfpNativeAd.loadedHashCode = loadedHashCode;
            cache.put(unitId, dfpNativeAd);

            if (DEBUG) {
                LogUtils.d(TAG, "DfpMemoryCache saveNativeAd -e . add success!");
            }
        }
    }

    /**
     * 获取Dfp的原始对象.
     */
    public DfpNativeAd getNativeAd(final String unitId) {
        if (DEBUG) {
            LogUtils.d(TAG, "DfpMemoryCache getNativeAd unitId = " + unitId);
        }

        DfpNativeAd info = null;

        if (isCached(unitId)) {
            if (DEBUG) {
                LogUtils.d(TAG, "DfpMemoryCache getNativeAd \u6709\u7f13\u5b58.");
            }

            // Another thread may remove the entry between isCached and this get, so the result can
            // still be null.
            info = cache.get(unitId);
        }

        return info;
    }

    /**
     * 判断是否有缓存可以返回.
     */
    public boolean isCached(final String unitId) {
        if (DEBUG) {
            LogUtils.d(TAG, "DfpMemoryCache isCached unitId = " + unitId);
        }

        boolean hasCached = false;

        // Any entry that fails a check is removed here, so isCached changes the map as well as
        // reading it.
        if (!TextUtils.isEmpty(unitId) && cache.containsKey(unitId)) {
            DfpNativeAd info = cache.get(unitId);

            if (null != info && !isExpired(info.timeStamp)) {
                hasCached = true;
                // 再判断是否对应的文件基本数据都下载完成.
                /**
                 * 如果图片还没有缓存好，还是需要去加载，否则直接使用Icon也好，Image也好，没有进行缓存，展示效果会不完整.
                 */
                boolean isIconCached = true;
                boolean isImageCached = true;
                String iconUrl = NativeAdUrls.getLogoUrl(info.nativeContentAd);
                String imageUrl = NativeAdUrls.getFirstImageUrl(info.nativeContentAd);

                // An empty URL counts as cached, so an ad without a logo or image is judged only
                // on the assets it has.
                if (!TextUtils.isEmpty(iconUrl) && !AdDataManager2.MaterialCacheHelper.isFileCached(iconUrl)) {
                    isIconCached = false;
                    if (DEBUG) {
                        LogUtils.w(TAG, "DfpMemoryCache isCached \u6ca1\u6709\u7f13\u5b58logo url : " + iconUrl);
                    }
                }

                if (!TextUtils.isEmpty(imageUrl) && !AdDataManager2.MaterialCacheHelper.isFileCached(imageUrl)) {
                    isImageCached = false;
                    if (DEBUG) {
                        LogUtils.w(TAG, "DfpMemoryCache isCached \u6ca1\u6709\u7f13\u5b58largeImg url : " + imageUrl);
                    }
                }

                hasCached = isIconCached && isImageCached;

                // 文件下载没有成功，不需要继续保留已有缓存.
                if (!hasCached) {
                    cache.remove(unitId);
                }
            } else {
                hasCached = false;
                if (DEBUG) {
                    LogUtils.w(TAG, "DfpMemoryCache isCached \u8fc7\u671f\u6216\u7f13\u5b58\u5bf9\u8c61\u4e3a\u7a7a\uff0c\u5220\u9664\u5df2\u6709\u7f13\u5b58");
                }
                cache.remove(unitId); // 如果不需要了，直接移除就好了.
            }
        }

        return hasCached;
    }

    /**
     * 是否过期，如果不过期需要更进一步检查是否除了primary data,其余的文件已经下载完成了.
     */
    private boolean isExpired(final long timeStamp) {
        final long expiredTime = 1 * 60 * 60L; // 1小时.
        long now = TimeUtils.getCurrentTimeSeconds();
        // The comparison is strictly greater. An entry saved at 1000 s is still valid at 4600 s
        // (3600 elapsed) and expired at 4601 s.
        return (now - timeStamp) > expiredTime;
    }

    public void remove(String unitId) {
        cache.remove(unitId);
    }

    public void clear() {
        cache.clear();
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialization yields a single instance
         * even when the first calls run concurrently.
         */
        static final DfpMemoryCache instance = new DfpMemoryCache();
    }
}
