/*
 * Gathers the ad SDK's data-side entry points into one class that is never instantiated. Its
 * static nested helpers each forward to a cache, a preference store, a network task or a report
 * collector. Material cache clean-up and the one-time old-cache release both lock on the
 * AdDataManager2 class, so they never overlap. Settings and region data come from
 * SettingsPreference and are kept in static fields once usable values exist, and a Settings
 * response can trigger prefetch of main-ad positions through AdPrefetcher. Startup state held by
 * HotStartupTracker and LaunchTimer feeds the launch and pre-impression events that
 * AnalyticsReporter builds and hands to ReportCollector.
 */
package com.renvozo.business.ads.core.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.util.pool.AsyncPool;
import com.renvozo.business.ads.analytics.bigdata.entity.AdPreImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.LaunchEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PreImpressionEntity;
import com.renvozo.business.ads.analytics.entity2.InstallPackageEntity;
import com.renvozo.business.ads.analytics.cloud.AnalyticsAdEntity;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.abtest.AbTestGroup;
import com.renvozo.business.ads.core.abtest.AbTestManager;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.PreloadBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.cache.disk.DiskImageLoader;
import com.renvozo.business.ads.core.data.cache.disk.FileCache;
import com.renvozo.business.ads.core.data.cache.disk.FileUtils2;
import com.renvozo.business.ads.core.data.cache.disk.DiskLruCache;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;
import com.renvozo.business.ads.core.data.cache.preference.PreloadPreference;
import com.renvozo.business.ads.core.data.cache.preference.SettingsPreference;
import com.renvozo.business.ads.core.data.cache.preference.SharedPreferencesHelper;
import com.renvozo.business.ads.core.data.listener.RequestListener;
import com.renvozo.business.ads.core.data.net.download.MaterialDownloadListener;
import com.renvozo.business.ads.core.data.net.a.MaterialDownloader;
import com.renvozo.business.ads.core.data.net.b.JsonParser2;
import com.renvozo.business.ads.core.data.net.task.FilterAppTask;
import com.renvozo.business.ads.core.data.net.task.PreloadTask;
import com.renvozo.business.ads.core.data.net.task.SettingsTask;
import com.renvozo.business.ads.core.data.report.AnalyticsHelper;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.data.watchdog.SettingsRequestWatchDog;
import com.renvozo.business.ads.core.data.watchdog.StartupWatchDog;
import com.renvozo.business.ads.core.agent.AdConfigAgent;
import com.renvozo.business.ads.core.dsp.model.DspConfigNode;
import com.renvozo.business.ads.core.session.AdLoadCallback;
import com.renvozo.business.ads.core.session.AdLoadListener;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.session.AdLoadPolicy;
import com.renvozo.business.ads.core.session.AdLoadSession;
import com.renvozo.business.ads.core.session.AdLoader2;
import com.renvozo.business.ads.core.util.AppInstallFilter;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.util.TimeUtils;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.base.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The manager of ad data, including material cache, ad config, etc.
 */
public final class AdDataManager2 {
    /**
     * Log tag for the outer class and for nested helpers that do not declare their own;
     * PreloadManager, SettingsManager and AdsInfoHelper each shadow it with a tag of their own.
     */
    private static final String TAG = "MtbDataManager";
    /**
     * Copied once when the class initializes, so every debug block in this file follows the value
     * LogUtils.isEnabled had at that moment.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Private, so the class is never instantiated; everything is reached through static members
     * and the nested helpers.
     */
    private AdDataManager2() {
    }

    // --------------------------------------------------------------------------------------------
    // region: 素材缓存
    /**
     * @return the size of material cache on disk
     */
    @TrackedApi
    public static long getCacheSize() {
        // Measures the media cache directory on the calling thread; getCacheSizeAsync wraps this
        // for callers that must not wait on it.
        return FileUtils2.getDirSize(FileCache.getMediaCacheDir());
    }

    /**
     * Gets the size of material cache asynchronously.
     */
    @TrackedApi
    public static void getCacheSizeAsync(final DataCallback<Long> dataCallback) {
        if (DEBUG) {
            LogUtils.d(TAG, "getCacheSizeAsyn");
        }
        // Both the size computation and the callback run on an AsyncPool worker, not on the
        // caller's thread, so a UI caller must post the result back itself. A null callback still
        // pays for computing the size.
        AsyncPool.execute("MtbCache", new Runnable() {
            @Override
            public void run() {
                final long sizeOnDisk = getCacheSize();
                if (dataCallback != null) {
                    dataCallback.onResult(sizeOnDisk);
                }
            }
        });
    }

    /**
     * Runs the disk cache clean-up synchronously.
     *
     * @return the result reported by the disk cache
     */
    @TrackedApi
    public static boolean isCacheClean() {
        // Locks on the outer class, the same monitor the upgradeCache task holds, so a disk
        // clean-up and an old-cache release never run at once. The name aside, the call performs
        // the clean-up and returns whatever DiskLruCache reports.
        synchronized (AdDataManager2.class) {
            return MaterialCacheHelper.clearDiskCache();
        }
    }

    /**
     * Clear the cache asynchronously.
     *
     * @param dataCallback callback for result, optional.
     */
    @TrackedApi
    public static void clearCacheAsync(final DataCallback<Void> dataCallback) {
        // The boolean from the clean-up is dropped here; the callback only learns that the work
        // finished and always receives null.
        AsyncPool.execute("MtbCache", new Runnable() {
            @Override
            public void run() {
                isCacheClean();
                if (dataCallback != null) {
                    dataCallback.onResult(null);
                }
            }
        });
    }

    /**
     * Clear old version cache once, when not done yet.
     * <p>
     * <b>For compatibility use ONLY.</b>
     */
    @Deprecated
    @TrackedApi
    public static void upgradeCache() {
        // The flag is read without the lock, and the release task is scheduled only while the flag
        // is still false in the default preference table.
        if (!PreferenceHelper.getBoolean("s_cache_upgrade_key", false)) {
            AsyncPool.execute(TAG, new Runnable() {
                @Override
                public void run() {
                    // The flag is written after releaseCache returns and inside the same lock. If
                    // the release throws, the flag stays false and the next call schedules the
                    // release again.
                    synchronized (AdDataManager2.class) {
                        MaterialCacheHelper.releaseCache();
                        PreferenceHelper.putBoolean("s_cache_upgrade_key", true);
                    }
                }
            });
        }
    }

    /**
     * Pass-through to JsonParser2; the bounded wildcard lets a caller parse into a subtype while
     * the result is typed as the supertype.
     */
    public static <T> T parseJson(String json, Class<? extends T> classOfT) {
        return JsonParser2.fromJson2(json, classOfT);
    }

    public static String toJson(Object obj) {
        return JsonParser2.toJson(obj);
    }

    /**
     * The watchdog of the startup (splash) ad
     */
    public static StartupWatchDog getStartupWatchDog() {
        // Returns the process-wide StartupWatchDog singleton rather than creating a new watchdog.
        return StartupWatchDog.getInstance();
    }

    // endregion: 素材缓存

    // --------------------------------------------------------------------------------------------
    // region: 广告分析

    /**
     * The collector of remote ad analytics data
     */
    public static final class AnalyticsReporter {

        /**
         * Delegates to AnalyticsHelper.flush and does nothing else.
         */
        public static void resetAnalytics() {
            AnalyticsHelper.flush();
        }

        /**
         * Init analytics config params.
         */
        public static void initAnalytics(Context application,
                                         String mtSdkVersion,
                                         String mtAppKey,
                                         String mtSecretKey,
                                         String mtZid,
                                         String mTAppChannel,
                                         String mtExtraParam,
                                         boolean isDebug,
                                         boolean debugEncrypt) {
            // Passes every argument through unchanged and in declaration order; this method adds
            // no checks of its own.
            AnalyticsHelper.logEvent(application, mtSdkVersion, mtAppKey, mtSecretKey, mtZid, mTAppChannel, mtExtraParam, isDebug, debugEncrypt);
        }

        /**
         * Returns the load-type name that AnalyticsHelper derives from the request.
         */
        public static String getAnalyticsParam(AbsRequest request) {
            return AnalyticsHelper.getLoadTypeName(request);
        }

        /**
         * Ad entity logger and reportor.
         */
        public static void logAdPreImpression2(AdLoadParams adLoadParams) {
            if (DEBUG) {
                LogUtils.d(TAG, "logAdPreImpression() called with: adLoadParams = [" + adLoadParams + "]");
            }
            // A null params object is logged and dropped, so no pre-impression is reported for it.
            if (adLoadParams == null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "logAdPreImpression() called with: adLoadParams is null");
                }
                return;
            }
            AnalyticsAdEntity analyticsAdEntity = null;
            // Without ads info, the analytics entity stays null and is still handed to transFields
            // below. With ads info, the report_info together with the ad id and idea id seed the
            // entity.
            if (adLoadParams.getAdsInfo() != null) {
                analyticsAdEntity = ReportInfoBean.toAnalyticsAdEntity(adLoadParams.getAdsInfo().report_info, null, null, adLoadParams.getAdId(), adLoadParams.getIdeaId(), null);
            }
            AdPreImpressionEntity adPreImpressionEntity = new AdPreImpressionEntity();
            adPreImpressionEntity.ad_network_id = adLoadParams.getDspName();
            adPreImpressionEntity.ad_load_type = adLoadParams.getCacheTypeName();
            adPreImpressionEntity.sale_type = adLoadParams.getCpmTypeName();
            // Launch type is filled only for the startup position, where it is the current
            // HotStartupTracker type obtained through StartupHelper; every other position gets -1.
            adPreImpressionEntity.launch_type = StartupAdClient.getInstance().isCurrentPosition(adLoadParams.getPositionId()) ? StartupHelper.getStartupLaunchType("startup_page_id") : -1;
            ImpressionEntity.transFields(adPreImpressionEntity, analyticsAdEntity);
            // Assigned after transFields, so this string form of the position id is the value the
            // entity keeps, whatever the copy wrote.
            adPreImpressionEntity.ad_position_id = String.valueOf(adLoadParams.getPositionId());
            // Supply times follow the same rule as launch_type. A startup load with priority 2
            // reports 2, while the same priority on any other position reports -1.
            adPreImpressionEntity.ad_supply_times = StartupAdClient.getInstance().isCurrentPosition(adLoadParams.getPositionId()) ? adLoadParams.getPriority() : -1;
            ReportCollector.adPreImp2(adPreImpressionEntity);
        }

        /**
         * Request entity logger and reportor.
         *
         * @param positionId    广告位Id
         * @param adNetworkId   请求的接口的名字
         * @param adSupplyTimes 补量次数，大于 0 时为补量
         */
        public static void logPreImpression2(int positionId, String adNetworkId, int adSupplyTimes) {
            if (DEBUG) {
                LogUtils.d(TAG, "logPreImpression() called with: positionId = [" + positionId + "], adNetworkId = [" + adNetworkId + "], isSupplyQuantity = [" + adSupplyTimes + "]");
            }
            // This entity carries only the position id, as a string, and both branches below copy
            // it in through transFields.
            AnalyticsAdEntity analyticsAdEntity = new AnalyticsAdEntity();
            analyticsAdEntity.ad_position_id = "" + positionId;
            PreImpressionEntity preImpressionEntity;
            //位置非开屏，page_id 取自广告位配置
            if (positionId != StartupAdClient.getInstance().getPositionId()) {
                // A position with no config node reports an empty page_id instead of failing.
                DspConfigNode configNode = AdConfigAgent.getConfigNodeByPosition(positionId);
                preImpressionEntity = new PreImpressionEntity();
                preImpressionEntity.page_type = "1";
                preImpressionEntity.page_id = configNode != null ? configNode.pageId : "";
                preImpressionEntity.ad_network_id = adNetworkId;
                preImpressionEntity.sale_type = "";
                preImpressionEntity.launch_type = -1;
                preImpressionEntity.ad_load_type = "";

                ImpressionEntity.transFields(preImpressionEntity, analyticsAdEntity);
                ReportCollector.preImp2(preImpressionEntity);
            } else {
                // Startup branch: the startup page id is passed in, so getStartupLaunchType
                // returns the tracker's type here and never the -1 fallback.
                int launchType = StartupHelper.getStartupLaunchType("startup_page_id");

                preImpressionEntity = new PreImpressionEntity();
                preImpressionEntity.page_type = "1";
                preImpressionEntity.page_id = "startup_page_id";
                preImpressionEntity.ad_network_id = adNetworkId;
                preImpressionEntity.sale_type = "";
                preImpressionEntity.launch_type = launchType;
                // A positive adSupplyTimes marks the load with the supply label, and zero or a
                // negative value leaves ad_load_type empty. With 3, the entity gets the label and
                // ad_supply_times 3; with 0, it gets an empty type and 0.
                preImpressionEntity.ad_load_type = adSupplyTimes > 0 ? "cache_Buliang" : "";
                // Only this startup branch sets ad_supply_times; the other branch leaves the
                // entity's default value.
                preImpressionEntity.ad_supply_times = adSupplyTimes;
                ImpressionEntity.transFields(preImpressionEntity, analyticsAdEntity);
                ReportCollector.preImp2(preImpressionEntity);
            }
        }

        /**
         * Launch entity logger and reportor.
         * <p>
         * 只有当允许联网才进行上报，否则跳过
         */
        public static void logLaunchDuration(int launchType, double launchDuration) {
            // When network use is not allowed, the event is discarded rather than queued for
            // later.
            if (GlobalAdConfig.isAllowUseNetwork()) {
                LaunchEntity launchEntity = new LaunchEntity();
                launchEntity.duration = launchDuration;
                launchEntity.launch_type = launchType;
                ReportCollector.launch2(launchEntity);
            }
        }

        /**
         * 记录启动信息事件
         */
        public static void logLaunch2() {
            if (DEBUG) {
                LogUtils.i(TAG, "logLaunch()");
            }
            // Unlike logLaunchDuration, this method reports no matter what the network-use setting
            // is.
            int launchType = HotStartupTracker.getStartupType();
            double duration = -1;
            // Only launch type 2 gets a measured duration, the seconds since LaunchTimer.start;
            // every other type reports -1. For example, start at 100 s and log at 104 s with type
            // 2 gives 4.0, while type 1 gives -1.0.
            if (launchType == 2) {
                duration = LaunchTimer.getElapsed();
            }
            LaunchEntity launchEntity = new LaunchEntity();
            launchEntity.duration = duration;
            launchEntity.launch_type = launchType;
            ReportCollector.launch2(launchEntity);
        }

    }

    // endregion: 广告分析

    // --------------------------------------------------------------------------------------------
    // region: 素材数据源

    /**
     * Interface for all material data delegate
     */
    public final static class DataRequestHelper {

        /**
         * Hands the whole url list and the cache flag to the MaterialDownloader singleton; results
         * come back only through the listener.
         */
        public static void requestData(List<String> urls, boolean isCache, MaterialDownloadListener listener) {
            MaterialDownloader.getInstance().downloadMaterials(urls, isCache, listener);
        }

        /**
         * Clears the downloader's queue; runPendingRequests below asks the same singleton to retry
         * whatever is pending.
         */
        public static void cancelPendingRequests() {
            MaterialDownloader.getInstance().clear();
        }

        public static void runPendingRequests() {
            MaterialDownloader.getInstance().retryPending();
        }

    }
    // endregion: 素材数据源

    // --------------------------------------------------------------------------------------------
    // region: 广告流程配置

    public final static class AdConfigHelper {

        /**
         * Set the name of the configuration file and init the ad config again.
         *
         * @param adConfigId the file name of the configuration.
         */
        public static void setAdConfigId(String adConfigId) {
            // The static file name is set before init, so the re-initialization runs with the new
            // name in place. Init gets no callback, so the caller is not told when it finishes.
            AdConfigAgent.sConfigFileName = adConfigId;
            AdConfigAgent.init((AdLoadCallback) null);
        }

        /**
         * Gets the configured position name by the given Id
         *
         * @param adPositionId the position id.
         * @return the position name.
         */
        public static String getPositionName(int adPositionId) {
            // Maps a position id back to its config id string through AdConfigAgent.
            return AdConfigAgent.getAdConfigId(adPositionId);
        }

        /**
         * @return the list of ad config
         */
        static List<DspConfigNode> getPositionConfigList() {
            // Package-private view of the config nodes, the same source SettingsManager walks when
            // it prefetches main ads.
            return AdConfigAgent.getConfigNodes();
        }

    }
    // endregion: 广告流程配置

    // --------------------------------------------------------------------------------------------
    // region: 资源素材缓存的基础方法

    /**
     * The helper class of material related operations.
     */
    public final static class MaterialCacheHelper {

        private MaterialCacheHelper() {
        }

        /**
         * Loads the material of the url into the view.
         *
         * @param view          The view which the material used.
         * @param materialUrl   The url of material
         * @param forceUpdate   Force download the material from url again if true.
         * @param gotoDiskCache Whether need to write the material into disk cache
         * @param listener      The listener for information callback.
         */
        public static boolean displayImage(final View view,
                                           final String materialUrl,
                                           boolean forceUpdate,
                                           boolean gotoDiskCache,
                                           ImageLoader.LoadListener listener) {
            // Delegates to DiskImageLoader and returns its boolean unchanged.
            return DiskImageLoader.displayImage2(view, materialUrl, forceUpdate, gotoDiskCache, listener);
        }

        /**
         * @param materialUrl The url address of material.
         * @return {@code true} if the material is not cached, or its cached file can be decoded
         * , {@code false} otherwise.
         */
        public static boolean isMaterialReady(String materialUrl) {
            // An uncached url counts as ready, since there is no file to check. A cached one
            // counts only if BitmapFactory can decode the file, which returns null for unreadable
            // or non-image data, and the check decodes the full bitmap on each call.
            return !isFileCached(materialUrl) || BitmapFactory.decodeFile(getCachedPath(materialUrl)) != null;
        }

        /**
         * Checks if the material of the address exists in cache
         *
         * @param materialUrl The url address of material.
         * @return {@code true} if material exist in cache, {@code false} otherwise
         */
        public static boolean isFileCached(String materialUrl) {
            if (DEBUG) {
                LogUtils.d(TAG, "[downloadMaterial][download]fileExistInDiskCache() url = [" + materialUrl + "]");
            }
            // The lookup is keyed by url; getCachedPath uses the same url to find the file path.
            return DiskLruCache.fileExistInDiskCache(materialUrl);
        }

        /**
         * Get a material's file path by it's url.
         *
         * @param materialUrl The url address of material.
         * @return The file path of the material.
         */
        public static String getCachedPath(String materialUrl) {
            return DiskLruCache.getCachedFilePath(materialUrl);
        }

        /**
         * Runs the disk cache clean-up of the SDK.
         */
        static boolean clearDiskCache() {
            // Package-private; within this file, only isCacheClean calls it, and always under the
            // class lock.
            return DiskLruCache.clearDiskCache();
        }

        /**
         * Clears the cache of the old cache solution.
         */
        @Deprecated
        static void releaseCache() {
            // Within this file, only the upgradeCache task calls this, and the one-time flag is
            // set after it returns.
            FileCache.clearOldCache();
        }

    }
    // endregion: 资源素材缓存的基础方法

    // --------------------------------------------------------------------------------------------
    // region: 配置数据源（ConfigOffline/Preload/Settings）

    /**
     * 预加载数据处理辅助类
     *
     * @see PreloadTask 预加载主数据下载任务
     * @see PreloadBean 预加载主数据的解析与保存相关的数据模型与处理逻辑
     * @see PreloadPreference 预加载主数据的缓存
     */
    public static final class PreloadManager {
        /**
         * Shadows the outer TAG so preload logs carry their own tag.
         */
        private static final String TAG = "Mtb_Preload";

        private PreloadManager() {
        }

        /**
         * Fetch the data.
         */
        public static void fetchPreload() {
            // The task runs asynchronously, and both callbacks only set state or log. A failure
            // leaves the preload-success flag as it was; it is not reset to false.
            new PreloadTask(new RequestListener() {
                @Override
                public void onSuccess(int responseCode, String errorType) {
                    StartupAdClient.getInstance().setPreloadFetchSuccess(true);
                    if (DEBUG) {
                        LogUtils.d(TAG, "fetchPreload onSuccess setPreloadFetchSuccess(true)");
                    }
                }

                @Override
                public void onFailure(int responseCode, String errorType) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "fetchPreload onFailure");
                    }
                }
            }).executeAsync();
        }

        /**
         * 存储预加载主数据
         */
        public static void savePreloadConfig(String preloadConfig) {
            // Writes on the calling thread; savePreloadConfigAsync moves the same write onto the
            // pool.
            PreloadPreference.getInstance().savePreload(preloadConfig);
        }

        /**
         * 异步存储预加载主数据
         */
        public static void savePreloadConfigAsync(final String preloadConfig) {
            // Fire-and-forget on the pool: there is no callback, so callers cannot tell when the
            // save finished or whether it succeeded.
            AsyncPool.execute(TAG, new Runnable() {
                @Override
                public void run() {
                    savePreloadConfig(preloadConfig);
                }
            });
        }

        public static String getPreloadConfig() {
            return PreloadPreference.getInstance().getPreload();
        }

        /**
         * Hands the file path and cache flag to PreloadBean, which both parses and saves.
         */
        public static void savePreloadResult(String path, boolean isCache) {
            PreloadBean.parseAndSavePreload(path, isCache);
        }

    }

    // endregion: 配置数据源

    // --------------------------------------------------------------------------------------------
    // region: 基础数据

    /**
     * Settings 主功能
     */
    public final static class SettingsManager {
        /**
         * Shadows the outer TAG for Settings logging.
         */
        private static final String TAG = "Mtb_Settings";

        /**
         * In-memory copy of the last Settings bean; null until saveCache or a non-default parse in
         * getSettingsBean fills it.
         */
        private static SettingsBean settingsBean;
        /**
         * Region kept separately from the full bean, set by saveCache or lazily by getRegion.
         */
        private static SettingsBean.RegionBean regionBean;
        /**
         * Shared instance for monitoring settings request
         */
        private static final SettingsRequestWatchDog settingsWatchDog = new SettingsRequestWatchDog();

        private SettingsManager() {
        }

        /**
         * Fetch the settings.
         * <p>
         * It will just fetch the Settings data, and won't prefetch the main ads.
         */
        public static void fetchSettings() {
            if (DEBUG) {
                LogUtils.d(TAG, "Settings fetchSettingOnly");
            }
            // Both public fetch methods funnel into this one, differing only in whether a main-ad
            // prefetch follows a response.
            fetchSettingsInternal(false);
        }

        /**
         * Fetch the settings, and prefetch the main ads after the Settings data is fetched.
         */
        public static void fetchSettingsAndPrefetch() {
            if (DEBUG) {
                LogUtils.d(TAG, "Settings fetchSettingPrefetchMainAds");
            }
            fetchSettingsInternal(true);
        }

        /**
         * Fetch the settings.
         *
         * @param isNeedPrefetchMain Whether the prefetch main to be needed or not.
         */
        private static void fetchSettingsInternal(final boolean isNeedPrefetchMain) {
            if (DEBUG) {
                LogUtils.d(TAG, "fetchSetting isNeedPrefetchMain : " + isNeedPrefetchMain);
            }
            // Only the no-connectivity case is recorded on the watchdog.
            if (!NetworkUtils.isNetworkAvailable()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "fetchSetting net is not enable");
                }
                settingsWatchDog.updateNetErrorState();
                return;
            }
            // Returns silently when network use is disallowed, with no watchdog update and no
            // request sent.
            if (!GlobalAdConfig.isAllowUseNetwork()) {
                if (DEBUG) {
                    LogUtils.w(TAG, "fetchSetting not allow to use network!");
                }
                return;
            }
            // The request is queued; handleException only logs, so a failed request leaves the
            // watchdog without a success mark.
            new SettingsTask().enqueue(new HttpCallback() {
                @Override
                public void handleException(HttpRequest httpRequest, Exception e) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "fetchSetting handleException :" + e.toString());
                    }
                }

                @Override
                public void handleResponse(HttpResponse httpResponse) {
                    // Marked before the prefetch step, so a response counts as a success even when
                    // the config list below turns out empty.
                    settingsWatchDog.markOnceSucceed();

                    if (DEBUG) {
                        LogUtils.d(TAG, "fetchSetting handleResponse isNeedPrefetchMain : " + isNeedPrefetchMain);
                    }

                    if (isNeedPrefetchMain) {
                        List<DspConfigNode> mainDspConfigList = AdConfigAgent.getConfigNodes();
                        // No config nodes means nothing to prefetch, so the handler stops right
                        // after the success mark.
                        if (CollectionUtils.isEmpty(mainDspConfigList)) {
                            if (DEBUG) {
                                LogUtils.w(TAG, "fetchSetting handleResponse mainAdConfigList is empty");
                            }
                            return;
                        }

                        // A node is prefetched only when it is non-null, flagged mainAd, and
                        // StartupAdClient has preload enabled for its position. Each match starts
                        // its own prefetch.
                        for (DspConfigNode node : mainDspConfigList) {
                            if (node != null
                                    && node.mainAd
                                    && StartupAdClient.getInstance().isEnablePreload(node.position)) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "fetchSetting handleResponse start prefetchAdByPositionId , Position : " + node.position);
                                }
                                // Goes through prefetchByPositionId, which checks again whether
                                // ads are closed before loading.
                                AdPrefetcher.prefetchByPositionId(node.position);
                            }
                        }
                    }
                }
            });
        }

        /**
         * 保存缓存
         *
         * @param settingsStr json格式
         */
        public static void saveCache(String settingsStr) {
            if (DEBUG) {
                LogUtils.d(TAG, "saveCache " + settingsStr);
            }
            // The bean returned by saveSettings replaces the memory copy even when it is null, in
            // which case the next getSettingsBean reads from preferences again.
            settingsBean = SettingsPreference.getInstance().saveSettings(settingsStr);
            if (settingsBean != null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "saveCache mSettingsBean != null");
                }
                // The region is refreshed only when a bean came back; a null bean leaves the
                // previous region in memory.
                regionBean = settingsBean.getRegion();
            }
        }

        private static String getSettingsString() {
            return SettingsPreference.getInstance().getSettingsString();
        }

        /**
         * 异步获取缓存，包括默认Settings
         */
        public static void getSettingsStringAsync(final DataCallback<String> callback) {
            // Preferences are read and the callback is invoked on a pool worker; with a null
            // callback, the read still happens but nothing receives it.
            AsyncPool.execute(TAG, new Runnable() {
                @Override
                public void run() {
                    String settingsString = getSettingsString();
                    if (callback != null) {
                        callback.onResult(settingsString);
                    }
                }
            });
        }

        /**
         * 获取缓存的时间
         *
         * @return 缓存的时间
         */
        public static long getSettingsCacheTime() {
            return SettingsPreference.getInstance().getCacheTime();
        }

        /**
         * 获取地区信息，已读取过时直接返回内存中的值
         */
        public static SettingsBean.RegionBean getRegion() {
            // A cached region skips the preference read. If parsing below yields null, nothing is
            // kept, and the next call reads and parses again.
            if (regionBean != null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "getRegion mRegionBean != null");
                }
                return regionBean;
            }
            String regionStr = SettingsPreference.getInstance().getRegionString();
            if (DEBUG) {
                LogUtils.i(TAG, "getRegion regionString : " + regionStr);
            }
            regionBean = JsonParser2.fromJson2(regionStr, SettingsBean.RegionBean.class);
            return regionBean;
        }

        /**
         * 获取开屏倒计时时长
         *
         * @return 开屏时长，单位毫秒
         */
        public static long getSplashDuration3() {
            // Uses getSettingsBean, which returns a default bean when no usable Settings are
            // cached or stored.
            SettingsBean settingsBean = getSettingsBean();
            if (DEBUG) {
                LogUtils.d(TAG, "getSplashDuration " + settingsBean.getSplashDuration());
            }
            // Settings hold the countdown in seconds, and the multiply is done as long through
            // 1000L. For example, 5 becomes 5000 ms.
            return settingsBean.getSplashDuration() * 1000L;
        }

        /**
         * 异步获取上次fetch Settings的时间
         *
         * @param dataCallback 获取缓存后的回调，回调会在子线程执行
         */
        public static void getSettingsCacheTimeAsync(final DataCallback<Long> dataCallback) {
            AsyncPool.execute(TAG, new Runnable() {
                @Override
                public void run() {
                    final long time = getSettingsCacheTime();
                    if (dataCallback != null) {
                        dataCallback.onResult(time);
                    }
                }
            });
        }

        /**
         * 获取开屏延迟时间，meitu 与其他 dsp 分别取值
         */
        public static double getStartUpDelayTime(String dspName) {
            double gdtSplashDelay = 0;
            // A literal DSP name selects the first delay field, and any other name, including
            // null, selects the other one. The value is returned as stored, with no unit
            // conversion.
            if ("meitu".equals(dspName)) {
                gdtSplashDelay = getSettingsBean().getMeituSplashDelay();
            } else {
                gdtSplashDelay = getSettingsBean().getOtherSplashDelay();
            }
            if (DEBUG) {
                LogUtils.d(TAG, "getStartUpDelayTime dsp" + dspName + " delayTime " + gdtSplashDelay);
            }
            return gdtSplashDelay;
        }

        /**
         * @param positionId 广告位Id
         * @return 广告位是否开启
         */
        public static boolean isAdOpen2(int positionId) {
            final SettingsBean settingsBean = getSettingsBean();
            // Whether the position is open is decided entirely by the SettingsBean for that
            // position id.
            boolean isAdOpen = settingsBean.isAdOpen(positionId);
            if (DEBUG) {
                LogUtils.d(TAG, "isAdOpen positionId = " + positionId + " isOpen = " + isAdOpen);
            }
            return isAdOpen;
        }

        /**
         * 是否在Wifi下预加载
         *
         * @return {@code true}："允许预加载"，{@code false}："不允许预加载"
         */
        public static boolean isPreloadWifi() {
            SettingsBean settingsBean = getSettingsBean();
            if (DEBUG) {
                LogUtils.d(TAG, "isPreloadWifi " + settingsBean.isPreloadWifi());
            }
            return settingsBean.isPreloadWifi();
        }

        /**
         * 是否在 4G 网络下预加载
         *
         * @return {@code true}："允许预加载"，{@code false}："不允许预加载"
         */
        public static boolean isPreload4G() {
            SettingsBean settingsBean = getSettingsBean();
            if (DEBUG) {
                LogUtils.d(TAG, "isPreload4G " + settingsBean.isPreload4G());
            }
            return settingsBean.isPreload4G();
        }

        /**
         * 返回当前positionId对应的广告请求最大次数
         *
         * @param position 位置Id
         * @return 最大次数限制
         */
        public static int getMaxRequestNum(int position) {
            SettingsBean settingsBean = getSettingsBean();
            if (DEBUG) {
                LogUtils.d(TAG, "getMaxRequestfengNum positionId:" + position + " getMaxRequestNum:"
                        + settingsBean.getMaxRequestNum(position));
            }
            return settingsBean.getMaxRequestNum(position);
        }

        /**
         * @param position 广告位Id
         * @return {@code true} 表示允许在4G网络下缓存素材
         */
        public static boolean isMaterialPreload4G(int position) {
            SettingsBean settingsBean = getSettingsBean();
            if (DEBUG) {
                LogUtils.d(TAG, "isMaterialPreload4G positionId " + position + "isMaterialPreload4G " + settingsBean.isMaterialPreload4G(position));
            }
            return settingsBean.isMaterialPreload4G(position);
        }

        /**
         * @return Settings 数据，非默认值时会保存在内存中
         */
        public static SettingsBean getSettingsBean() {
            // Only non-default Settings are kept in memory; while only defaults exist, each call
            // reads and parses the stored string again.
            if (settingsBean != null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "getSettingsBean mSettingsBean != null");
                }
                return settingsBean;
            }
            SettingsBean settingsBean1 = SettingsPreference.parseSettings(getSettingsString());
            // The parsed bean is returned either way, so callers still get defaults, but defaults
            // are never cached.
            if (!(settingsBean1.isDefault())) {
                settingsBean = settingsBean1;
            }

            if (DEBUG) {
                LogUtils.d(TAG, "getSettingsBeansettingsBean.isDefault():" + settingsBean1.isDefault());
            }
            return settingsBean1;
        }

        /**
         * @return the watchdog of the settings requests
         */
        public static SettingsRequestWatchDog getSettingsWatchDog() {
            // The same instance that fetchSettingsInternal updates, so callers see the success and
            // network-error state it records.
            return settingsWatchDog;
        }

    }
    // endregion : 基础数据

    // --------------------------------------------------------------------------------------------
    // region: 统计数据（Analytics/Track/Impression/Launch 以及与广告有关的数据打点）

    /**
     * 最近启动类型记录器
     */
    public final static class HotStartupTracker {

        /**
         * 当前的启动类型，初始为 1
         */
        private static int startupType = 1;

        /**
         * 是否 onResume 时检测到热启动
         */
        private static boolean hotStartupOnResume = false;

        /**
         * 是否 onStop 时检测到热启动
         */
        private static boolean hotStartupOnStop = false;

        /**
         * 记录的热启动发生时的 Activity 名称
         */
        private static String recordedActivity;

        private HotStartupTracker() {
        }

        /**
         * 获取启动类型
         *
         * @return startupType 启动类型
         */
        public static int getStartupType() {
            return startupType;
        }

        /**
         * 设置启动类型
         */
        public static void setStartupType(int startupTypes) {
            startupType = startupTypes;
        }

        /**
         * 记录热启动
         */
        public static void recordHotStartup(boolean hotStartup) {
            if (DEBUG) {
                LogUtils.w(TAG, "recordHotStartup isHotStartup : " + hotStartup);
            }
            // Sets both flags together, so one hot start can be consumed once by the resume check
            // and once by the stop check, each on its own.
            setHotStartupOnResume(hotStartup);
            setHotStartupOnStop(hotStartup);
        }


        /**
         * 设置 onResume 方法中检测到的热启动
         */
        public static void setHotStartupOnResume(boolean hotStartup) {
            hotStartupOnResume = hotStartup;
        }

        /**
         * 设置 onStop 方法中检测到的热启动
         */
        private static void setHotStartupOnStop(boolean hotStartup) {
            // Private: the stop flag can only be set through recordHotStartup, while the resume
            // flag also has a public setter.
            hotStartupOnStop = hotStartup;
        }

        /**
         * 记录从何处发现的热启动，记录最新一次
         *
         * @param startupActivityName 热启动发生的activity name
         */
        public static void setRecordedActivity(String startupActivityName) {
            // Overwritten on each call, so only the most recent activity name can match in the
            // checks below.
            recordedActivity = startupActivityName;
        }

        /**
         * 由 Activity 的 #onResume 调用，返回是否由热启动引起
         * 如果是，下次调用该方法返回 false，避免重复判断引起重复启动类型记录
         */
        @TrackedApi
        public static boolean isHotStartupCausedResume(String activityName) {
            if (DEBUG) {
                LogUtils.i(TAG, "isHotStartupCausedResume \n传入的Activity : " + activityName + "\n记录的Activity : " + recordedActivity + "\nisHotStartupCausedResume : " + hotStartupOnResume);
            }

            // Needs a non-null activityName, since equals is called on it. A match clears the
            // resume flag, so the first matching resume returns true and later ones return false
            // until recordHotStartup runs again. With A recorded, the calls A, A return true,
            // false; a call with B returns false and leaves the flag set.
            if (hotStartupOnResume && activityName.equals(recordedActivity)) {
                hotStartupOnResume = false;

                if (DEBUG) {
                    LogUtils.w(TAG, "isHotStartupCausedResume 走过判断方法，设置 isHotStartupCausedResume = false");
                }
                return true;
            }
            return false;
        }

        /**
         * 由 Activity 的 #onStop 调用，返回是否由热启动引起
         * 如果是，下次调用该方法返回 false，避免重复判断引起重复启动类型记录
         */
        @TrackedApi
        public static boolean isHotStartupCausedStop(String activityName) {
            if (DEBUG) {
                LogUtils.i(TAG, "isHotStartupCausedStop \n传入的Activity : " + activityName + "\n记录的Activity : " + recordedActivity + "\nisHotStartupCausedStop : " + hotStartupOnStop);
            }

            // Same one-shot pattern as the resume check, but it clears only the stop flag, so a
            // resume check never consumes it.
            if (hotStartupOnStop && activityName.equals(recordedActivity)) {
                hotStartupOnStop = false;

                if (DEBUG) {
                    LogUtils.w(TAG, "isHotStartupCausedStop 走过判断方法，设置 isHotStartupCausedStop = false");
                }
                return true;
            }
            return false;
        }

    }

    /**
     * 广告展示加载计时器，一般用于广告启动的耗时计算场景
     */
    public final static class LaunchTimer {

        /**
         * 启动计算开始的时间
         */
        private static long startTime;

        private LaunchTimer() {
        }

        /**
         * 开始启动计时
         */
        public static void start() {
            // Stores whole seconds from TimeUtils; getElapsed subtracts in the same unit.
            startTime = TimeUtils.getCurrentTimeSeconds();
        }

        /**
         * 重置启动计时
         */
        public static void reset() {
            // Zeroes the start; getElapsed subtracts this stored value as it is.
            startTime = 0;
        }

        /**
         * 获取启动计时，即距离 start 开始的时间
         */
        public static long getElapsed() {
            // Start at 100 s and ask at 107 s, and the result is 7.
            return TimeUtils.getCurrentTimeSeconds() - startTime;
        }

    }

    /**
     * Resolves a launch type from a page id, using the startup type held by HotStartupTracker.
     */
    public final static class StartupHelper {

        private StartupHelper() {
        }

        /**
         * @param pageId 页面ID，为 startup_page_id 时返回当前启动类型，其他返回 -1
         * @return 启动类型
         */
        public static int getStartupLaunchType(String pageId) {
            int launchType = -1;
            // Only the literal startup page id yields the tracker's type; any other id, including
            // null, gives -1.
            if ("startup_page_id".equals(pageId)) {
                launchType = HotStartupTracker.getStartupType();
            }
            return launchType;
        }

    }

    // endregion: 统计数据

    // --------------------------------------------------------------------------------------------
    // region: 预加载

    /**
     * 预加载工具
     */
    public final static class AdPrefetcher {

        /**
         * 根据 adConfigId 找到广告位，并对该广告位进行广告预加载
         *
         * @param adConfigId 广告映射配置中的位置key
         */
        @TrackedApi
        public static void prefetchByConfigId(final String adConfigId) {
            if (DEBUG) {
                LogUtils.d(TAG, "prefetchAdByConfigId  adConfigId : " + adConfigId);
            }
            // This returns without prefetching whenever GlobalAdConfig.isAdsClosed() is true.
            // The same check guards prefetchByPositionId.
            if (GlobalAdConfig.isAdsClosed()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "Prefetch prefetchAdByConfigId MtbGlobalAdConfig.isMtbAdsClosed().");
                }
                return;
            }
            // The position lookup waits for config init, and it runs even when isSuccess is false.
            AdConfigAgent.init(new AdLoadCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "run onCompleted isSuccess : " + isSuccess);
                    }
                    // -1 is the sentinel for a config id with no mapped position; prefetching
                    // stops there.
                    int positionId = AdConfigAgent.getAdPositionId(adConfigId);
                    if (positionId == -1) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "prefetchAdByConfigId positionId === -1");
                        }
                        return;
                    }
                    // Goes through the public method, so the ads-closed check runs a second time,
                    // after the asynchronous init.
                    prefetchByPositionId(positionId);
                }
            });
        }

        /**
         * 根据 positionId 进行广告预加载
         *
         * @param positionId 广告映射配置中的位置 ID
         */
        @TrackedApi
        public static void prefetchByPositionId(int positionId) {
            if (GlobalAdConfig.isAdsClosed()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "Prefetch prefetchAdByConfigId MtbGlobalAdConfig.isMtbAdsClosed().");
                }
                return;
            }
            if (DEBUG) {
                LogUtils.d(TAG, "prefetchAdByPositionId  positionId : " + positionId);
            }
            // Whether this is the startup position is passed to AdLoadPolicy, alongside the fixed
            // arguments true, 0 and 0.
            boolean isLaunchAd = StartupAdClient.getInstance().isCurrentPosition(positionId);
            // Every listener callback below only logs, so prefetch results are never reported back
            // to the caller.
            AdLoader2.startPrefetch(positionId, new AdLoadSession(positionId, new AdLoadPolicy(true, isLaunchAd, 0, 0),
                    null, new AdLoadListener() {
                @Override
                public void onCpmCacheHitSuccess(final AdLoadParams adLoadParams, int positionId, String dspName, MtbClickCallback clickCallback, final ICpmListener cpmCallback) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "prefetchAdByConfigId onCpmCacheHitSuccess() position : "
                                + positionId + ", dspName= " + dspName);
                    }
                }

                @Override
                public void onLoadCpmSuccess(AdLoadParams adLoadParams, CpmAgent cpmAgent, String dspName) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "prefetchAdByPositionId onLoadCpmSuccess() cpmAgent : " + cpmAgent + ", dspName = " + dspName);
                    }
                }

                @Override
                public void onStart(AdLoadParams adLoadParams) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "prefetchAdByPositionId onStartToLoadNetAd position : " + adLoadParams.getPositionId());
                    }
                }

                @Override
                public void onCpmRenderFailed(AdLoadParams adLoadParams) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "prefetchAdByPositionId onLoadFailed position : " + adLoadParams.getPositionId());
                    }
                }

                @Override
                public void onLoadFailed(AdLoadParams adLoadParams) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "prefetchAdByPositionId onCpmRenderFailed position : " + adLoadParams.getPositionId());
                    }
                }

                @Override
                public void onLoadSuccess(AdLoadParams adLoadParams, final AdDataInfosBean adDataInfosBean) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "prefetchAdByConfigId onLoadSuccess position : " + adLoadParams.getPositionId());
                    }
                }
            }));
        }

    }
    // endregion: 预加载

    // --------------------------------------------------------------------------------------------
    // region: 广告相关的业务工具

    /**
     * 用于提供广告策略的方便使用方法
     */
    public final static class AdStrategyHelper {

        private AdStrategyHelper() {
        }

        /**
         * Needs a non-null strategy, since a switch on a null String throws NullPointerException.
         */
        public static AbTestGroup getAdStrategy(String strategy) {
            AbTestGroup abTestGroup;
            switch (strategy) {
                case "abtest_default_strategy":
                    // The default-strategy key returns the group AbTestManager currently holds;
                    // any other string is resolved by name through AbTestGroup.fromName.
                    abTestGroup = AbTestManager.getInstance().getGroup();
                    break;
                default:
                    abTestGroup = AbTestGroup.fromName(strategy);
                    break;
            }
            return abTestGroup;
        }

        /**
         * 便捷获取用于存储打点信息所用的params
         *
         * @return 返回用于存储打点信息所用的params，kv格式
         */
        public static Map<String, String> createParams() {
            // A new mutable map on each call, so callers never share state through it.
            return new HashMap<>();
        }

    }

    /**
     * App 安装列表相关辅助类
     */
    public final static class CacheSyncHelper {

        private CacheSyncHelper() {
        }

        /**
         * 更新并按需上报App安装列表
         */
        public static void syncCacheAndReport() {
            // Refreshes the filter's installed-package set on every call. The upload task is
            // started only while the install list is not yet marked as sent.
            AppInstallFilter.INSTANCE.addInstalledPackages(GlobalAdConfig.getApplication());
            // Check whether need to report the applications install list.
            if (!InstallPackageEntity.isSent()) {
                new FilterAppTask().executeAsync();
            }
        }

        public static String getBinaryFilter() {
            // The transformer keeps the last non-empty code in preferences. An empty or null code
            // returns the stored one, or an empty string if none is stored. A non-empty code is
            // saved and returned, so code X followed later by an empty code returns X both times.
            return AppInstallFilter.INSTANCE.getHexCode(new AppInstallFilter.CodeTransformer() {
                @Override
                public String transform(String code) {
                    if (TextUtils.isEmpty(code)) {
                        code = PreferenceHelper.getString("binaryFilter", "");
                    } else {
                        PreferenceHelper.putString("binaryFilter", code);
                    }
                    return code;
                }
            });
        }

    }

    public final static class AdsInfoHelper {
        /**
         * Shadows the outer TAG for ads-info logging.
         */
        private static final String TAG = "Mtb_AdsInfo";

        private AdsInfoHelper() {
        }

        /**
         * 获取开屏时长（毫秒），配置为 -1 时使用 3 秒，没有配置时返回 -1
         */
        public static int getSplashDuration2(AdsInfoBean adsInfoBean) {
            // Starts at -1, so a missing ads bean, render info or extra_configs returns -1
            // unchanged.
            int duration = -1;
            if (adsInfoBean != null && adsInfoBean.render_info != null && adsInfoBean.render_info.extra_configs != null) {
                duration = adsInfoBean.render_info.extra_configs.getDuration();
                // A configured -1 stands for the 3-second default.
                if (duration == -1) {
                    duration = 3;
                }
            }
            // Only positive values become milliseconds: a configured -1 ends as 3000 and 5 as
            // 5000, while 0 or -2 pass through unchanged.
            if (duration > 0) {
                duration *= 1000;
            }
            return duration;
        }

        /**
         * 获取视频时长，用于开屏广告
         *
         * @param adsInfoBean 广告数据
         * @return 视频时长
         */
        public static int getVideoDuration(AdsInfoBean adsInfoBean) {
            if (DEBUG) {
                LogUtils.d(TAG, "[getVideoDuration] getSplashDuration() start! adsInfoBean = " + adsInfoBean);
            }
            int duration = -1;
            // Each type-1 element sets the same value from adsInfoBean.duration, so the loop in
            // effect asks whether any such element exists; null elements are skipped.
            if (adsInfoBean != null && adsInfoBean.render_info != null && !CollectionUtils.isEmpty(adsInfoBean.render_info.elements)) {
                for (RenderInfoBean.ElementsBean element : adsInfoBean.render_info.elements) {
                    if (element == null) {
                        continue;
                    }
                    if (element.element_type == 1) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[getVideoDuration] " + MaterialCacheHelper.getCachedPath(element.resource));
                        }
                        // A non-positive bean duration becomes -1 so that the fallback below
                        // applies. For example, 15 stays 15 and 0 becomes -1.
                        duration = adsInfoBean.duration <= 0 ? -1 : adsInfoBean.duration;
                        if (DEBUG) {
                            LogUtils.d(TAG, "[getVideoDuration] duration = " + duration);
                        }
                    }
                }
            }

            // On fallback, the result is the splash duration in milliseconds, or -1 if that is
            // unset too; the video path above returns the bean's duration as stored.
            if (duration < 0) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[getVideoDuration] The video duration resolved failure.");
                }
                duration = getSplashDuration2(adsInfoBean);
                if (DEBUG) {
                    LogUtils.d(TAG, "[getVideoDuration] Get duration from config duration = " + duration);
                }
            }
            return duration;
        }

        /**
         * 素材中是否含有视频元素
         *
         * @param adsInfoBean 广告数据
         * @return 是否含有视频，默认无视频
         */
        public static boolean hasVideoElement(AdsInfoBean adsInfoBean) {
            // Unlike getVideoDuration, this stops at the first type-1 element, and an empty list
            // means no video.
            if (adsInfoBean == null || adsInfoBean.render_info == null || adsInfoBean.render_info.elements == null) {
                return false;
            }
            for (RenderInfoBean.ElementsBean element : adsInfoBean.render_info.elements) {
                if (element != null && element.element_type == 1) {
                    return true;
                }
            }
            return false;
        }
    }
    // endregion: 相关业务工具

    // --------------------------------------------------------------------------------------------
    // region: 配置和状态控制

    /**
     * 默认表 sp_default_table 的读写
     */
    public final static class PreferenceHelper {
        /**
         * Every accessor in this helper uses this one table; this file keeps the cache-upgrade
         * flag and the last binary filter in it.
         */
        private static final String DEFAULT_TABLE = "sp_default_table";

        /**
         * 写入String类型
         *
         * @param key   键
         * @param value 值
         */
        public static void putString(String key, String value) {
            // Writes go straight to SharedPreferencesHelper with the fixed table name, with no
            // checks on the key or value.
            SharedPreferencesHelper.putString(DEFAULT_TABLE, key, value);
        }

        /**
         * 写入Boolean类型
         *
         * @param key   键
         * @param value 值
         */
        public static void putBoolean(String key, boolean value) {
            SharedPreferencesHelper.putBoolean(DEFAULT_TABLE, key, value);
        }

        /**
         * 写入Int类型
         *
         * @param key   键
         * @param value 值
         */
        public static void putInt(String key, int value) {
            SharedPreferencesHelper.putInt(DEFAULT_TABLE, key, value);
        }

        /**
         * 写入Float类型
         *
         * @param key   键
         * @param value 值
         */
        public static void putFloat(String key, float value) {
            SharedPreferencesHelper.putFloat(DEFAULT_TABLE, key, value);
        }

        /**
         * 写入Long类型
         *
         * @param key   键
         * @param value 值
         */
        public static void putLong(String key, long value) {
            SharedPreferencesHelper.putLong(DEFAULT_TABLE, key, value);
        }

        /**
         * 读出字符串类型
         *
         * @param key          键
         * @param defaultValue 默认值
         * @return 值
         */
        public static String getString(String key, String defaultValue) {
            // Reads pass the caller's default through to SharedPreferencesHelper unchanged.
            return SharedPreferencesHelper.getString(DEFAULT_TABLE, key, defaultValue);
        }

        /**
         * 读出布尔类型
         *
         * @param key          键
         * @param defaultValue 默认值
         * @return 值
         */
        public static boolean getBoolean(String key, boolean defaultValue) {
            return SharedPreferencesHelper.getBoolean(DEFAULT_TABLE, key, defaultValue);
        }

        /**
         * 读出Int类型
         *
         * @param key          键
         * @param defaultValue 默认值
         * @return 值
         */
        public static int getInt(String key, int defaultValue) {
            return SharedPreferencesHelper.getInt(DEFAULT_TABLE, key, defaultValue);
        }

        /**
         * 读出Float类型
         *
         * @param key          键
         * @param defaultValue 默认值
         * @return 值
         */
        public static float getFloat(String key, float defaultValue) {
            return SharedPreferencesHelper.getFloat(DEFAULT_TABLE, key, defaultValue);
        }

        /**
         * 读出Long类型
         *
         * @param key          键
         * @param defaultValue 默认值
         * @return 值
         */
        public static long getLong(String key, long defaultValue) {
            return SharedPreferencesHelper.getLong(DEFAULT_TABLE, key, defaultValue);
        }
    }

    // endregion: 配置和状态控制

    // --------------------------------------------------------------------------------------------
}
