/*
 * Keeps an in-memory map from image url to decoded Drawable for splash ads, filled from images
 * already on disk. loadRenderBitmaps resets the map, then passes each non-empty url of the render
 * info to addCache2, which decodes GIFs asynchronously through DiskImageLoader and other images
 * synchronously with BitmapFactory. Each success is stored by put2 and counts urlCount down toward
 * zero. The held LoadCallback receives one onLoadComplete or onLoadFailed and is then cleared.
 * loadDfpBitmaps2 fills the map the same way with no callback, and get3 hands out cached
 * drawables, starting GIF playback.
 */
package com.renvozo.business.ads.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.cache.disk.DiskImageLoader;
import com.renvozo.business.ads.core.data.cache.disk.DiskLruCache;
import com.renvozo.business.ads.core.data.cache.disk.ImageUtil;
import com.renvozo.business.ads.core.data.cache.disk2.DiskCacheUtils;
import com.renvozo.business.ads.core.data.cache.disk2.LruDiskCache;

import java.io.File;
import java.util.AbstractMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 开屏图片缓存类
 * <p>开屏图片Drawable缓存类，提供两种资源加载：；
 * <ul>
 * <li>GIF图片加载（包括DFP的GIF）
 * <li>普通图片加载（除GIF以外的广告图）
 * </ul>
 */
public final class SplashImageCache {
    private static final String TAG = "SplashImageHelper";
    /**
     * Lower bound on capacity: put2 starts evicting only once the map holds at least this many
     * entries, or loadTotal if that is larger.
     */
    private static final int MAX_CACHE_SIZE = 4;
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Callback of the current loadRenderBitmaps call; it is set to null once notified, so later
     * successes or failures of the same load reach no one.
     */
    private LoadCallback callback;
    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final SplashImageCache INSTANCE = new SplashImageCache();
    }
    /**
     * 随机生成器
     */
    private Random random = new Random();
    /**
     * 图片缓存
     */
    private ConcurrentHashMap<String, Drawable> cache = new ConcurrentHashMap<>();
    /**
     * 当前加载的图片url总数，在加载开屏数据的时候会更新为对应开屏的url数量
     */
    private int urlCount = -1;
    /**
     * Number of urls in the current load; the cache keeps at least this many drawables.
     */
    private int loadTotal = 0;
    /**
     * Completion contract of loadRenderBitmaps: for a stored callback, one of these two methods is
     * called, at most once.
     */
    public interface LoadCallback {
        void onLoadComplete();
        void onLoadFailed();
    }
    public static SplashImageCache getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    private SplashImageCache() {
    }
    /**
     * 存入背景到缓存
     *
     * @param url 背景地址
     * @param drawable 背景drawable
     */
    private void put2(String url, Drawable drawable) {
        // Empty urls and null drawables are ignored. Replacing an existing key never evicts. A new
        // key evicts one random entry first once the map holds MAX_CACHE_SIZE (4) or the current
        // load's url count, whichever is larger.
        if (!TextUtils.isEmpty(url) && drawable != null) {
            // 已经存在相同的uri
            if (cache.containsKey(url)) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[SplashImageHelper] put(): replace url = " + url);
                }
                // put对应uri和其位图
                cache.put(url, drawable);
                if (DEBUG) {
                    LogUtils.d(TAG, "[SplashImageHelper] put(): cache = " + cache);
                }
            } else {
                // 打印mSplashCache中的数据
                if (DEBUG) {
                    LogUtils.d(TAG, "[SplashImageHelper] put(): cache = " + cache);
                }
                // 缓存已满时随机移除一个
                if (cache.size() >= Math.max(MAX_CACHE_SIZE, loadTotal)) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[SplashImageHelper] put(): mSplashCache is full");
                    }
                    // Keys are copied into an array so one can be picked by a random index;
                    // nextInt(length) yields a value from 0 to length - 1.
                    String[] urls = ((AbstractMap<String, Drawable>) cache).keySet().toArray(new String[0]);
                    int index = random.nextInt(urls.length);
                    if (index >= 0 && index < urls.length) {
                        cache.remove(urls[index]);
                        if (DEBUG) {
                            LogUtils.d(TAG, "[SplashImageHelper] put(): remove url = " + urls[index]);
                        }
                    }
                }
                // 不存在相同uri：需要检查容量，然后加入
                cache.put(url, drawable);
                if (DEBUG) {
                    LogUtils.d(TAG, "[SplashImageHelper] put(): cache = " + cache);
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[SplashImageHelper] put(): invalid args");
            }

        }
    }
    /**
     * 获取预载图片，或者启动开屏缓存图片
     *
     * @param url 网络地址
     *
     * @return 数据有则返回不为空，否则为空
     */
    public Drawable get3(String url) {
        // Empty or null urls return null without touching the map. A cached GIF is started on
        // every call, and anything thrown by start(), Error included, is only logged, so the
        // drawable is still returned.
        if (DEBUG) {
            LogUtils.d(TAG, "[SplashImageHelper] get(): url = " + url);
        }

        Drawable drawable = null;

        if (!TextUtils.isEmpty(url)) {
            drawable = cache.get(url);

            try {
                if (drawable instanceof GifDrawable) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CountDown3][SplashImageHelper] gif start1 url= " + url);
                    }
                    ((GifDrawable) drawable).start();
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CountDown3][SplashImageHelper] gif start2 url= " + url);
                    }
                }
            } catch (Error error) {
                if (DEBUG) {
                    LogUtils.d(TAG, "get Error " + error.toString());
                }
                LogUtils.printStackTrace(error);
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.d(TAG, "get Exception " + e.toString());
                }
                LogUtils.printStackTrace(e);
            }
            if (DEBUG) {
                LogUtils.d(TAG, "[SplashImageHelper] get(): cache = " + cache + "], url = [" + url + "]");
            }
        }

        return drawable;
    }

    /**
     * 移除特定的缓存bitmap
     *
     * @param url 网络地址
     */
    public void remove2(String url) {
        // Drops one entry; the other entries and the load counters stay as they are.
        if (DEBUG) {
            LogUtils.d(TAG, "[SplashImageHelper] remove(): url  = " + url);
        }
        cache.remove(url);
    }

    /**
     * 加载商业化数据中的image
     *
     * @param adsInfoBean 商业化数据
     */
    public void loadRenderBitmaps(AdsInfoBean adsInfoBean, LoadCallback callback) {
        // The callback is stored before validation so that a null bean or missing render_info
        // reports onLoadFailed right away.
        this.callback = callback;
        if (adsInfoBean == null || adsInfoBean.render_info == null) {
            notifyFailure();
            return;
        }
        // Entries of an earlier load are dropped first, so the capacity depends on this load's
        // loadTotal.
        cache.clear();
        // urlCount counts down once per decoded image, and completion fires when it reaches
        // exactly 0. Example: if urlTotal() returns 3 and the bean holds a background and two
        // element images that are all plain bitmaps, they are decoded during the loop, urlCount is
        // 0, and the checkComplete call after the loop fires onLoadComplete; if one of them is a
        // GIF, urlCount is 1 after the loop and that GIF's onSuccess brings it to 0.
        urlCount = adsInfoBean.urlTotal();
        loadTotal = urlCount;
        if (DEBUG) {
            LogUtils.d(TAG, "[SplashImageHelper] loadRenderBitmaps(): mUrlCount = " + urlCount);
        }

        RenderInfoBean renderInfoBean = adsInfoBean.render_info;
        if (!TextUtils.isEmpty(renderInfoBean.background)) {
            addCache2(renderInfoBean.background);
        }

        List<RenderInfoBean.ElementsBean> elements = renderInfoBean.elements;
        if (!CollectionUtils.isEmpty(elements)) {
            // Each element can contribute up to three urls; null elements and empty fields are
            // skipped, as is an empty background.
            for (RenderInfoBean.ElementsBean elementsBean : elements) {
                if (elementsBean != null) {
                    if (!TextUtils.isEmpty(elementsBean.bg_img)) {
                        addCache2(elementsBean.bg_img);
                    }
                    if (!TextUtils.isEmpty(elementsBean.highlight_img)) {
                        addCache2(elementsBean.highlight_img);
                    }
                    if (!TextUtils.isEmpty(elementsBean.resource)) {
                        addCache2(elementsBean.resource);
                    }
                }
            }
        }
        // 有可能已经全部加载结束，这种情况下需要调用回调进入下一步
        checkComplete();
    }

    /**
     * 添加数据到缓存
     *
     * @param url 网络地址
     */
    private void addCache2(String url) {
        // The url decides both the disk lookup and the decoder: a url containing ".gif" in any
        // letter case goes through findGifInCache and DiskImageLoader, anything else through
        // findInCache and BitmapFactory on the calling thread. A missing file or a thrown
        // exception reports failure for the whole load.
        if (DEBUG) {
            LogUtils.d(TAG, "[SplashImageHelper] addCache(): url = " + url);
        }

        // 使用相同的url进行文件的路径转化
        LruDiskCache lruDiskCache = DiskLruCache.getLruDiskCache();
        // For GIF urls this result is replaced by the GIF lookup below.
        File file = DiskCacheUtils.findInCache(url, lruDiskCache);

        if (url.toLowerCase().contains(".gif")) {
            file = DiskCacheUtils.findGifInCache(url, lruDiskCache);
        }

        if (file != null && file.exists()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[SplashImageHelper] addCache(): url = " + url + ", file = " + file);
            }

            try {
                if (url.toLowerCase().contains(".gif")) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[SplashImageHelper] addCache(): loadGifImage");
                    }

                    // GIF decoding reports back through this callback, so the store, the
                    // count-down and the completion check all happen inside it.
                    DiskImageLoader.displayFile(file, new ImageUtil.LoadCallback() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[CountDown3][SplashImageHelper] addCache(): loadGifImage onSuccess");
                            }
                            // The drawable is stored before urlCount is decremented, so when
                            // checkComplete fires onLoadComplete the image is already in the map.
                            put2(url, drawable);
                            // drawable加载完成
                            urlCount--;
                            checkComplete();
                            if (DEBUG) {
                                LogUtils.d(TAG, "[SplashImageHelper] addCache(): url = " + url + ", drawable = " + drawable);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            notifyFailure();
                        }
                    });
                } else {
                    // Synchronous branch with no completion check of its own; the checkComplete
                    // call at the end of loadRenderBitmaps covers images decoded during its loop.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    put2(url, drawable);
                    // bitmap加载结束
                    urlCount--;
                    if (DEBUG) {
                        LogUtils.d(TAG, "[SplashImageHelper] addCache(): url = " + url + ", bitmap = " + bitmap);
                    }
                }
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[SplashImageHelper] addCache(): " + e);
                }
                notifyFailure();
            }

        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[SplashImageHelper] addCache(): NO FILE FOUND for url = " + url);
            }
            notifyFailure();
        }
    }

    /**
     * Clearing callback makes any later failure or checkComplete call a no-op for this load; when
     * no callback is set, as after loadDfpBitmaps2, nothing happens.
     */
    private void notifyFailure() {
        if (callback != null) {
            callback.onLoadFailed();
            callback = null;
        }
    }

    /**
     * After firing, urlCount is reset to -1, so further decrements go negative and never reach 0
     * again, and completion is reported only once.
     */
    private void checkComplete() {
        // 如果运行到了最后当前的图片url总数为0，则表示全部加载结束，需要回调
        if (callback != null && urlCount == 0) {
            callback.onLoadComplete();
            callback = null;
            urlCount = -1;
        }
    }
    /**
     * 清空缓存
     */
    public void clear() {
        // Only the map is emptied; callback, urlCount and loadTotal are kept.
        cache.clear();
    }

    /**
     * 加载DFP开屏的图片资源
     *
     * @param imageUrls DFP开屏图片链接
     */
    public void loadDfpBitmaps2(List<String> imageUrls) {
        // Preload without notification: callback is cleared and urlCount set to -1, so decrements
        // from these loads go negative and checkComplete never fires. A null or empty list leaves
        // the map empty and loadTotal at its previous value; otherwise loadTotal becomes the list
        // size, so eviction waits until that many entries exist.
        cache.clear();
        callback = null;
        urlCount = -1;
        if (DEBUG) {
            LogUtils.d(TAG, "[SplashImageHelper] loadDfpBitmaps(): imageUrls = " + imageUrls);
        }
        if (CollectionUtils.isEmpty(imageUrls)) {
            return;
        }
        loadTotal = imageUrls.size();
        for (String url : imageUrls) {
            if (!TextUtils.isEmpty(url)) {
                addCache2(url);
            }
        }
    }


}
