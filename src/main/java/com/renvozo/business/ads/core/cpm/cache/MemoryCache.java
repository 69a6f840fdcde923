/*
 * Keeps ad cache entries in one process-wide concurrent map, reached through a lazily created
 * singleton. Callers store values with put and read them with get2, which evicts a stale entry
 * when it reads it. Server-to-server tags are judged by the availability flag of their
 * Loads2sBean, and other tags by elapsed seconds against the entry's lifetime. isCacheExpired2
 * reports whether a position and DSP have usable preloaded content: for special DSPs it asks a
 * prefetch executable, and for other DSPs it looks up the key with preload string "preload"
 * through get2.
 */
package com.renvozo.business.ads.core.cpm.cache;

import android.support.annotation.Nullable;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;
import com.renvozo.business.ads.core.data.bean.Loads2sBean;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.agent.AdConfigAgent;
import com.renvozo.business.ads.core.agent.ConfigurableDspAgent;
import com.renvozo.business.ads.core.agent.CpmLocalCommand;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 内存缓存
 */
public final class MemoryCache {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "MemCache";

    /**
     * A concurrent map, so reads, evictions and puts from different threads need no extra locking;
     * it accepts no null keys or values.
     */
    private ConcurrentHashMap<CacheModels.CacheKey2, CacheModels.CacheValue> cacheMap;

    private MemoryCache() {
        cacheMap = new ConcurrentHashMap<>();
    }

    public static MemoryCache getInstance() {
        return MemoryCache.SingletonHolder.INSTANCE;
    }

    @Nullable
    public CacheModels.CacheValue get2(CacheModels.CacheKey2 key) {
        if (DEBUG) {
            LogUtils.i(TAG, "[CPMTest] get() key : " + key);
        }
        // Returns null for a null key, because the map lookup would reject it.
        if (key == null) {
            return null;
        }
        if (DEBUG) {
            LogUtils.i(TAG, "[CPMTest] get() key.hashCode : " + key.hashCode());
        }

        CacheModels.CacheValue cacheValue = cacheMap.get(key);
        if (cacheValue == null) {
            if (DEBUG) {
                LogUtils.i(TAG, "[CPMTest] get() no cacheValue key : " + key);
            }
            return null;
        } else if (CpmHelper.isS2sAds(key.getTag())) {
            if (cacheValue.getData() instanceof Loads2sBean) {
                if (!((Loads2sBean) cacheValue.getData()).isAvailable()) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "[CPMTest] get() cacheValue is NOT AVAILABLE for " + key);
                    }
                    cacheMap.remove(key);
                    return null;
                } else if (DEBUG) {
                    LogUtils.i(TAG, "[CPMTest] get() cacheValue is AVAILABLE for " + key);
                }
            } else {
                if (DEBUG) {
                    LogUtils.i(TAG, "[CPMTest] get() no cacheValue for " + key);
                }
                cacheMap.remove(key);
                return null;
            }
        } else {
            if (DEBUG) {
                LogUtils.i(TAG, "[CPMTest] get()\n" +
                        "TimeUnit.MILLISECONDS.toMinutes(cache.getLastMofify()) : " + TimeUnit.MILLISECONDS.toMinutes(cacheValue.getLastModify()) + "\n" +
                        "TimeUnit.SECONDS.toMinutes(cache.getExpiredTime())     : " + TimeUnit.SECONDS.toMinutes(cacheValue.getExpiredTime()) + "for key = " + key);

            }
            // Both times are cut to whole seconds before subtracting. For example, an entry stored
            // at 1000.9 s and read at 1061.2 s with a 60 s lifetime gives 1061 - 1000 = 61 > 60,
            // so it is evicted; exactly 60 s elapsed still returns it.
            if (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - TimeUnit.MILLISECONDS.toSeconds(cacheValue.getLastModify()) > cacheValue.getExpiredTime()) {
                cacheMap.remove(key);
                if (DEBUG) {
                    LogUtils.i(TAG, "[CPMTest] get() mMap.remove, return null for key = " + key);
                }
                return null;
            }
        }

        return cacheValue;
    }

    public void put(CacheModels.CacheKey2 key, CacheModels.CacheValue cacheValue) {
        if (key == null) {
            return;
        }
        if (DEBUG) {
            LogUtils.i(TAG, "[CPMTest] put, key = " + key + ", cache = " + cacheValue);
        }
        // Replaces any earlier value under an equal key, and a new CacheValue restarts expiry
        // because the timestamp lives in the value; cacheValue must not be null.
        cacheMap.put(key, cacheValue);
    }

    public void remove(CacheModels.CacheKey2 key) {
        if (DEBUG) {
            LogUtils.i(TAG, "[CPMTest] remove, key = " + key);
        }
        if (key != null) {
            cacheMap.remove(key);
        }
    }

    public void clear() {
        cacheMap.clear();
    }

    /**
     * 判断是否缓存过期
     *
     * @param position 广告位id
     * @param dspName  DSP名
     * @return true：缓存过期or未预加载；false：未过期
     */
    public boolean isCacheExpired2(int position, String dspName) {
        if (DEBUG) {
            LogUtils.d(TAG, "isCacheExpired() called with position = [" + position + "], dspName = [" + dspName + "]");
        }
        // Special DSPs are checked through a prefetch executable. The Dsp comes from the startup
        // command list when the position is the startup ad position, and otherwise from the
        // configured DSPs for that position's config id; the startup position passes the Dsp's
        // startup request instead of its regular one.
        if (CpmHelper.isSpecialDsp(dspName)) {
            Dsp dsp;
            if (position == StartupAdClient.getInstance().getPositionId()) {
                CpmLocalCommand cmd = new CpmLocalCommand();
                cmd.addStartupDsps();
                dsp = cmd.findAdByName(dspName);
            } else {
                dsp = new ConfigurableDspAgent().findAd(position, dspName, AdConfigAgent.getAdConfigId(position));
            }
            // When no Dsp, request or executable is found, control falls through to the final
            // return, so the cache counts as expired.
            if (dsp != null && dsp.getRequest() != null) {
                AbsRequest request = dsp.getRequest();
                IExecutable generator = CpmHelper.createPrefetchDsp(position, dspName, position == StartupAdClient.getInstance().getPositionId() ? dsp.getStartupRequest(dspName) : request);
                if (generator != null) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "[CPMTest] isCacheExpired() position = " + position + ", dspName = " + dspName + ", isExpired = " + !generator.isCacheAvailable());
                    }
                    return !generator.isCacheAvailable();
                }
            }
        } else if (CpmHelper.isInDspList(dspName) || CpmHelper.isS2sAds(dspName)) {
            // Goes through get2 rather than the map, so stale entries are evicted as a side effect
            // of this check.
            CacheModels.CacheValue cacheValue = MemoryCache.getInstance().get2(new CacheModels.CacheKey2(dspName, position, "preload"));
            if (DEBUG) {
                LogUtils.i(TAG, "[CPMTest] isCacheExpired() position = " + position + ", dspName = " + dspName + ", isExpired = " + (cacheValue == null));
            }
            return cacheValue == null;
        }
        if (DEBUG) {
            LogUtils.i(TAG, "[CPMTest] isCacheExpired() position = " + position + ", dspName = " + dspName + ", isExpired = true");
        }
        return true;
    }

    /**
     * 静态内部类单例
     */
    private static final class SingletonHolder {
        /**
         * Created when getInstance first touches the holder class; JVM class initialization makes
         * that creation happen once.
         */
        public static MemoryCache INSTANCE = new MemoryCache();
    }
}
