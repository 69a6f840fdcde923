/*
 * Decides whether an ad's render materials are already in the local file cache, and downloads the
 * ones that are not. These materials are element resources, video first-frame images for
 * element_type 1, and the background. getDownloadUrls collects the uncached URLs in a fixed order,
 * and downloadMaterialInternal hands them to AdDataManager2.DataRequestHelper as one
 * BatchLoadTask. The outcome is reported through the caller's CacheCallback with the same
 * positionId and bean. downloadAdData chains this with computing the video duration and storing
 * the ad through AdDataManager. A cached video first image triggers BitmapUtils2.loadFirstFrame2
 * whenever it is checked. All members are static and the private constructor blocks instances.
 */
package com.renvozo.business.ads.core.data.cache.material;

import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.cpm.s2s.BatchLoadTask;
import com.renvozo.business.ads.core.data.AdDataManager;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.net.a.BatchDownloadListener;
import com.renvozo.business.ads.core.data.net.a.DownloadUrlCache;
import com.renvozo.business.ads.core.data.net.task.AdCacheReader;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.util.BitmapUtils2;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class MaterialCacheUtils {

    private static String TAG = "MaterialCacheUtils";
    private static boolean DEBUG = LogUtils.enabled;

    private MaterialCacheUtils() {}

    /**
     * An empty or null resource counts as cached, so optional fields never block an ad from being
     * treated as ready.
     */
    private static boolean isResourceCached2(String resource) {
        return TextUtils.isEmpty(resource) || AdDataManager2.MaterialCacheHelper.isFileCached(resource);
    }

    /**
     * Walks every non-null element without stopping at the first miss, so every cached first image
     * still gets its frame loaded. Returns false if any element's resource is missing, or, for
     * element_type 1, its video first image.
     */
    private static boolean isElementsCached2(RenderInfoBean renderInfo) {
        if (DEBUG) LogUtils.debug(TAG, "isElementsCached renderInfo elements size = " + renderInfo.elements.size());
        boolean isCached = true;
        if (renderInfo != null && renderInfo.elements != null) {
            for (RenderInfoBean.ElementsBean ele : renderInfo.elements) {
                if (ele == null) {
                    continue;
                }
                if (!isResourceCached2(ele.resource)) {
                    isCached = false;
                    if (DEBUG) {
                        LogUtils.debug(TAG, "isElementsCached resource没缓存好 : " + ele.resource);
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "isElementsCached resource缓存ok : " + ele.resource);
                    }
                }
                // Type 1 elements also need video_first_img cached. When it is, loadFirstFrame2 is
                // called as a side effect of this check.
                if (ele.element_type == 1) {
                    if (!isResourceCached2(ele.video_first_img)) {
                        isCached = false;
                        if (DEBUG) {
                            LogUtils.debug(TAG, "isElementsCached video_first_img没缓存好 : " + ele.resource);
                        }
                    } else {
                        BitmapUtils2.loadFirstFrame2(ele.video_first_img);
                        if (DEBUG) {
                            LogUtils.debug(TAG, "isElementsCached video_first_img缓存ok : " + ele.resource);
                        }
                    }
                }

            }
        }
        return isCached;
    }

    /**
     * Returns true only when the render info has elements, a background, or both, and every
     * non-empty one is cached. Examples: no elements with a cached background gives true; both
     * empty gives false; a null bean or render_info gives false.
     */
    public static boolean isResourcesCached(AdsInfoBean bean) {
        if (DEBUG) {
            LogUtils.debug(TAG, "isResourcesCached bean " + bean);
        }
        boolean isCached = false;
        if (bean == null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "isResourcesCached bean == null  return false.");
            }
        } else {
            RenderInfoBean renderInfo = bean.render_info;
            if (renderInfo == null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "isResourcesCached renderInfo == null return false.");
                }
            } else {
                boolean isElementsEmpty = CollectionUtils.isEmpty(renderInfo.elements);
                boolean isBackgroundEmpty = TextUtils.isEmpty(renderInfo.background);
                if (isElementsEmpty && isBackgroundEmpty) {
                    isCached = false;
                    if (DEBUG) {
                        LogUtils.debug(TAG, "isResourcesCached isElementsEmpty && isBackgroundEmpty return false.");
                    }
                } else if (!isElementsEmpty && !MaterialCacheUtils.isElementsCached2(renderInfo)) {
                    isCached = false;
                    if (DEBUG) {
                        LogUtils.debug(TAG, "isResourcesCached !isElementsEmpty && !isElementsCached(renderInfo) return false.");
                    }
                } else if (!isBackgroundEmpty && !MaterialCacheUtils.isResourceCached2(renderInfo.background)) {
                    isCached = false;
                    if (DEBUG) {
                        LogUtils.debug(TAG, "isResourcesCached !isBackgroundEmpty && !isResourceCached(renderInfo.background) 背景素材没缓存 return false.");
                    }
                } else {
                    isCached = true;
                    if (DEBUG) {
                        LogUtils.debug(TAG, "isResourcesCached return true.");
                    }
                }
            }
        }
        return isCached;
    }

    /**
     * positionId is not used for the download itself; it is only handed back to the callback and
     * written to logs.
     */
    public static void downloadMaterial2(int positionId, AdDataInfosBean dataBean, AdCacheReader.CacheCallback cacheListener) {
        if (DEBUG) {
            LogUtils.info(TAG, "[downloadMaterial][downloadAdData] positionId = " + positionId);
        }
        downloadMaterialInternal(positionId, dataBean, cacheListener);
    }

    /**
     * Uses position 0. On success it stores the ad with its video duration; failures are ignored.
     * Note that the debug log calls dataBean.toString() before any null check.
     */
    public static void downloadAdData(AdDataInfosBean dataBean) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[downloadMaterial][downloadAdData] dataBean = " + dataBean.toString());
        }
        downloadMaterial2(0, dataBean, new AdCacheReader.CacheCallback() {
            @Override
            public void onCached(int positionId, AdDataInfosBean bean, boolean isCached, long time) {
                // The duration is -1 when the ad has no element_type 1 element.
                if (bean.ad_data != null) {
                    bean.ad_data.duration = getVideoDuration(bean.ad_data);
                }
                AdDataManager.insertAdDataInfo(bean);
            }

            @Override
            public void onFailed(int positionId, AdDataInfosBean bean, int errorCode, long time) {
            }
        });
    }

    /**
     * Sends every given URL with no cache filtering and only logs the result. The list must be
     * non-null because its size is passed as the batch count.
     */
    public static void downloadNativeMaterial(List<String> downloadUrls) {
        if (DEBUG) {
            LogUtils.info(TAG, "[downloadNativeMaterial] downloadUrls = " + downloadUrls);
        }

        AdDataManager2.DataRequestHelper.requestData(downloadUrls, false, new BatchLoadTask(new BatchDownloadListener() {
            @Override
            public void onSuccess(boolean isCached, long time) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "onSuccess() called with: cached = [" + isCached
                        + "], endTime = [" + time + "]");
                }
            }

            @Override
            public void onFailure(int errorCode, long time) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "onError() called with: errorCode = [" + errorCode + "], endTime = [" + time + "]");
                }
            }
        }, downloadUrls.size(), "native"));
    }

    /**
     * Order of steps: log the start, handle a null bean, collect uncached URLs, and either report
     * cached at once or start a batch download that forwards its result to cacheListener.
     */
    private static void downloadMaterialInternal(final int positionId, final AdDataInfosBean dataBean, final AdCacheReader.CacheCallback cacheListener) {
        long startTimeDownloadMaterial = System.currentTimeMillis();
        if (DEBUG) {
            // Leak records are added only in debug builds, paired with the "download_material_end"
            // record added on success.
            LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), positionId, "download_material_start", GlobalAdConfig.getApplication().getString(R.string.mtb_download_material_start)));
        }
        if (DEBUG) {
            LogUtils.logTiming(TAG, "[downloadMaterial] positionId = " + positionId + " downloadMaterial()", startTimeDownloadMaterial);
        }

        if (dataBean == null) {
            if (DEBUG) {
                LogUtils.logTiming(TAG, "[downloadMaterial] positionId = " + positionId + " dataBean is null", startTimeDownloadMaterial);
            }
            // A null bean is reported as error -100 with the start time. The listener is called
            // here without a null check, so callers must supply one.
            cacheListener.onFailed(positionId, dataBean, -100, startTimeDownloadMaterial);
            return;
        }

        if (DEBUG) {
            LogUtils.logTiming(TAG, "[downloadMaterial] positionId = " + positionId + " downloadMaterial()开始下载", startTimeDownloadMaterial);
        }

        List<String> downloadUrls = getDownloadUrls(dataBean);
        //如果没有图片url，就是都缓存好了，直接回调

        if (CollectionUtils.isEmpty(downloadUrls)) {
            if (DEBUG) {
                LogUtils.info(TAG, "[downloadMaterial] positionId = " + positionId + " CollectionUtils.isEmpty(downloadUrls)" + "\ncacheListener : " + cacheListener);
            }
            // No URLs means everything is already cached. The callback reports isCached true with
            // the current time, and no request is made.
            if (cacheListener != null) {
                cacheListener.onCached(positionId, dataBean, true, System.currentTimeMillis());
            }
            return;
        }

        // The batch is given the URL count. On success, the batch's isCached flag and endTime are
        // passed on unchanged; on failure, its error code and endTime are passed on.
        AdDataManager2.DataRequestHelper.requestData(downloadUrls, false,
                new BatchLoadTask(
                        new BatchDownloadListener() {
                            @Override
                            public void onSuccess(boolean isCached, long endTime) {
                                if (DEBUG) {
                                    LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), positionId, "download_material_end", GlobalAdConfig.getApplication().getString(R.string.mtb_download_material_end)));
                                }
                                if (cacheListener != null) {
                                    cacheListener.onCached(positionId, dataBean, isCached, endTime);
                                } else if (DEBUG) {
                                    LogUtils.warn(TAG, "[downloadMaterial] positionId = " + positionId + " [onComplete] downloadMaterial MaterialDownloadListener is null!");
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, long endTime) {
                                if (cacheListener != null) {
                                    cacheListener.onFailed(positionId, dataBean, errorCode, endTime);
                                } else if (DEBUG) {
                                    LogUtils.warn(TAG, "[downloadMaterial] positionId = " + positionId + " CollectionUtils.isEmpty(downloadUrls)");
                                }
                            }
                        },
                        downloadUrls.size(), "meitu"));
    }

    /**
     * Returns BitmapUtils2's duration for the resource of the first element_type 1 element,
     * ignoring any later ones. Returns -1 when there is no such element or the render info is
     * missing.
     */
    public static int getVideoDuration(AdsInfoBean adsInfoBean) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[getVideoDuration] adsInfoBean = " + adsInfoBean);
        }
        if (adsInfoBean != null && adsInfoBean.render_info != null && !CollectionUtils.isEmpty(adsInfoBean.render_info.elements))
            for (RenderInfoBean.ElementsBean element : adsInfoBean.render_info.elements) {
                if (element != null && element.element_type == 1) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[getVideoDuration] duration = " + BitmapUtils2.getVideoDuration(element.resource));
                    }
                    return BitmapUtils2.getVideoDuration(element.resource);
                }
            }
        if (DEBUG) {
            LogUtils.debug(TAG, "[getVideoDuration] duration = " + -1);
        }
        return -1;
    }

    /**
     * The list keeps a fixed order: element resources first, then video first images, then the
     * background. Example: image A cached, video V uncached with first image F uncached,
     * background B uncached gives [V, F, B]. Duplicates are kept, so a URL shared by two elements
     * appears twice. A null bean or ad_data gives an immutable empty list.
     */
    public static List<String> getDownloadUrls(AdDataInfosBean dataInfosBean) {
        long startTimeDownloadMaterial = System.currentTimeMillis();
        if (DEBUG) {
            LogUtils.logTiming(TAG, "[downloadMaterial] getDownloadUrls 1", startTimeDownloadMaterial);
        }
        List<String> downloadUrls;
        if (dataInfosBean == null || dataInfosBean.ad_data == null) {
            return Collections.emptyList();
        }
        if (DEBUG) {
            LogUtils.logTiming(TAG, "[downloadMaterial] getDownloadUrls 2", startTimeDownloadMaterial);
        }
        RenderInfoBean renderInfoBean = dataInfosBean.ad_data.render_info;
        if (renderInfoBean == null) {
            downloadUrls = Collections.emptyList();
        } else {
            if (DEBUG) {
                LogUtils.logTiming(TAG, "[downloadMaterial] getDownloadUrls 3", startTimeDownloadMaterial);
            }
            if (DEBUG) {
                LogUtils.logTiming(TAG, "[downloadMaterial] getDownloadUrls 4", startTimeDownloadMaterial);
            }
            downloadUrls = new LinkedList<>();
            //用List顺序存储
            if (renderInfoBean.elements != null) {
                List<String> eleResources = getNotCachedResources(renderInfoBean);
                if (!CollectionUtils.isEmpty(eleResources)) {
                    downloadUrls.addAll(eleResources);
                }
                // Called only when elements is non-null. isPreload decides whether uncached first
                // images are marked in DownloadUrlCache.
                List<String> videoFirstImgs = getNotCachedVideoFirstImages(renderInfoBean, dataInfosBean.isPreload);
                if (!CollectionUtils.isEmpty(videoFirstImgs)) {
                    downloadUrls.addAll(videoFirstImgs);
                }
            }
            if (DEBUG) {
                LogUtils.logTiming(TAG, "[downloadMaterial] getDownloadUrls 5", startTimeDownloadMaterial);
            }
            //放在最后，保证顺序
            if (!TextUtils.isEmpty(renderInfoBean.background) && !isResourceCached2(renderInfoBean.background)) {
                // The background is added last, after all element URLs.
                downloadUrls.add(renderInfoBean.background);
            }
            if (DEBUG) {
                LogUtils.logTiming(TAG, "[downloadMaterial] getDownloadUrls 6", startTimeDownloadMaterial);
            }
        }
        return downloadUrls;
    }

    /**
     * 获取未缓存的物料url
     */
    private static List<String> getNotCachedResources(RenderInfoBean renderInfo) {
        if (DEBUG) {
            LogUtils.debug(TAG, "getNotCachedResourceElements");
        }
        List<String> eleResources = null;
        // Returns null rather than an empty list when there are no elements. getDownloadUrls
        // handles both through CollectionUtils.isEmpty.
        if (renderInfo == null || renderInfo.elements == null) {
            return eleResources;
        }
        eleResources = new LinkedList<>();
        for (RenderInfoBean.ElementsBean elementsBean : renderInfo.elements) {
            if (elementsBean == null || TextUtils.isEmpty(elementsBean.resource)) {
                continue;
            }
            if (isResourceCached2(elementsBean.resource)) {
                continue;
            }
            eleResources.add(elementsBean.resource);
        }
        return eleResources;
    }

    /**
     * Looks only at element_type 1 elements with a non-empty video_first_img. Cached images get
     * their first frame loaded, and uncached ones are returned in element order. Returns null when
     * renderInfo or its elements are null.
     */
    private static List<String> getNotCachedVideoFirstImages(RenderInfoBean renderInfo, boolean isPreloadData) {
        if (DEBUG) {
            LogUtils.debug(TAG, "getNotCachedResourceElements");
        }
        List<String> videoFirstImgs = null;
        if (renderInfo == null || renderInfo.elements == null) {
            return videoFirstImgs;
        }
        videoFirstImgs = new LinkedList<>();
        for (RenderInfoBean.ElementsBean elementsBean : renderInfo.elements) {
            if (elementsBean == null || TextUtils.isEmpty(elementsBean.video_first_img) || (elementsBean.element_type != 1)) {
                continue;
            }
            if (isResourceCached2(elementsBean.video_first_img)) {
                BitmapUtils2.loadFirstFrame2(elementsBean.video_first_img);
            } else {
                // Uncached first images are recorded with DownloadUrlCache.markUrl only for
                // non-preload data.
                if (!isPreloadData) {
                    DownloadUrlCache.markUrl(elementsBean.video_first_img);
                }
                videoFirstImgs.add(elementsBean.video_first_img);
            }
        }
        return videoFirstImgs;
    }

    /**
     * Keeps the non-empty entries that are not cached, in their original order. Returns null for a
     * null or empty input, and possibly an empty list when everything is cached.
     */
    public static List<String> getNotCachedWebResources(List<String> webResource) {
        if (DEBUG) {
            LogUtils.debug(TAG, "getNotCachedWebResource");
        }
        List<String> urls = null;
        if (CollectionUtils.isEmpty(webResource)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "getNotCachedWebResource webResource == null");
            }
            return urls;
        }
        urls = new LinkedList<>();
        for (String s : webResource) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (isResourceCached2(s)) {
                continue;
            }
            urls.add(s);
        }
        return urls;
    }
}
