/*
 * Holds the ad SDK's process-wide settings in one lazily created singleton. A host fills a Config
 * through Config.Builder, whose with-methods mostly set Config fields, and passes it once to init;
 * init starts the startup ad client and the player pool, forwards part of the config to
 * StartupAdClient and copies the rest into fields that the getters return. init ends by
 * registering the singleton as an update listener, after which fireUpdate reacts to a
 * settings-update action by reloading settings and maybe fetching preload data, and to a network
 * action by saving preload results through AsyncPool. Until init or a setter runs, the
 * field-backed getters return null, false or 0.
 */
package com.renvozo.business.ads.meitu;

import android.app.Application;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.util.pool.AsyncPool;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.abtest.AbTestGroup;
import com.renvozo.business.ads.core.abtest.AbTestManager;
import com.renvozo.business.ads.core.callback.ActivityCallback;
import com.renvozo.business.ads.core.callback.AdContainerCallback;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.dispatch.CpmDispatcher;
import com.renvozo.business.ads.core.data.AdDataManager2.PreloadManager;
import com.renvozo.business.ads.core.data.watchdog.StartupWatchDog;
import com.renvozo.business.ads.core.dsp.model.DspExtras;
import com.renvozo.business.ads.core.util.BitmapUtils2;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.observer.ObserverHub;
import com.renvozo.business.ads.core.observer.UpdateListener;
import com.renvozo.business.ads.core.view.PlayerViewPool;
import com.renvozo.business.ads.meitu.callback.InterceptHandler;
import com.renvozo.business.ads.meitu.callback.SchemeHandler;
import com.renvozo.business.ads.meitu.callback.UrlOpener;
import com.renvozo.business.ads.meitu.callback.web.DownloadHandler;
import com.renvozo.business.ads.meitu.callback.web.HeaderPostRequester;
import com.renvozo.business.ads.meitu.callback.web.HeaderProvider;
import com.renvozo.business.ads.meitu.callback.web.ImageShareHandler;
import com.renvozo.business.ads.meitu.callback.web.LoadCallback;
import com.renvozo.business.ads.meitu.callback.web.PageOpener;
import com.renvozo.business.ads.meitu.callback.web.PostRequester;
import com.renvozo.business.ads.meitu.callback.web.ResponseCallback;
import com.renvozo.business.ads.meitu.callback.web.ShareActivityHandler;
import com.renvozo.business.ads.meitu.callback.web.ShareDialogHandler;
import com.renvozo.business.ads.meitu.callback.web.UriInterceptor;
import com.renvozo.business.ads.meitu.callback.web.UrlLauncher;
import com.renvozo.business.ads.meitu.model.ChannelInfo;

import java.util.List;
import java.util.Map;

/**
 * 广告接入参数配置类
 */
public class MtbAdSetting implements UpdateListener {

    private static final boolean DEBUG = LogUtils.isEnabled; // 是否输出log

    /**
     * Passed as the log tag in every log call here and as the first argument of AsyncPool.execute.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Share link keys with "Share_Link" added as the last entry by init or setShareLinks; null
     * until one of them runs.
     */
    private String[] shareLinks;
    /**
     * 是否已初始化
     */
    private boolean initialized;

    private MtbAdSetting() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialization makes that happen once even across threads.
     */
    private static class SingletonHolder {
        private static final MtbAdSetting INSTANCE = new MtbAdSetting();
    }

    public static MtbAdSetting getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only two action strings are handled; any other action just logs and returns.
     */
    @Override
    public void fireUpdate(final String action, final Object[] argv) {
        if (DEBUG) {
            LogUtils.d(EMPTY_STRING, "MtbAdSetting notifyAll action:" + action);
        }
        // Settings are reloaded before the preload decision below is made.
        if ("mtb.observer.fetch_settings_api_update_data_action".equals(action)) {
            // 更新settings
            StartupWatchDog.getInstance().loadSettings();
            if (DEBUG) {
                LogUtils.w(EMPTY_STRING, "[notifyAll][PreloadTest] setting update isPreloadFetchSuccess:" + StartupAdClient.getInstance().isPreloadFetchSuccess());
            }
            // Preload is fetched only when both hold: NetworkUtils reports preload support and
            // StartupAdClient reports no successful preload fetch yet; otherwise the update only
            // logs.
            if (NetworkUtils.isPreloadSupported() && !StartupAdClient.getInstance().isPreloadFetchSuccess()) {
                if (DEBUG) {
                    LogUtils.d(EMPTY_STRING, "[PreloadTest] start preload");
                }
                PreloadManager.fetchPreload();
            } else {
                if (DEBUG) {
                    LogUtils.w(EMPTY_STRING, "[notifyAll][PreloadTest] not support preload state or isPreloadFetchSuccess = " + StartupAdClient.getInstance().isPreloadFetchSuccess() + " can not fetchPreload.");
                }
            }
        } else if ("mtb.observer.network_state_wifi_receive_action".equals(action)) {
            // An empty or null preload config means nothing is saved on this network event.
            String preloadJson = PreloadManager.getPreloadConfig();
            if (!TextUtils.isEmpty(preloadJson)) {
                if (DEBUG) {
                    LogUtils.w(EMPTY_STRING, "[notifyAlls][PreloadTest] WiFi or 4G state start to preload material.");
                }
                // The final copy lets the anonymous Runnable capture the value; the save is handed
                // to AsyncPool.execute with false as its second argument.
                final String finalPreloadJson = preloadJson;
                AsyncPool.execute(EMPTY_STRING, new Runnable() {
                    @Override
                    public void run() {
                        PreloadManager.savePreloadResult(finalPreloadJson, false);
                    }
                });
            } else {
                if (DEBUG) {
                    LogUtils.w(EMPTY_STRING, "[notifyAll][PreloadTest] WiFi or 4G state but preloadJson is null.");
                }
            }
        }
    }

    /**
     * Copies the given keys into a new array one longer and puts "Share_Link" last, so {"a","b"}
     * becomes {"a","b","Share_Link"} and the caller's array is not kept. A null argument leaves
     * the current keys in place. It writes through getInstance(), which is the same object as
     * this.
     */
    public void setShareLinks(String[] shareLinks) {
        String[] tmp = getInstance().shareLinks; // 将之前的值先存起来
        if (shareLinks != null) {
            getInstance().shareLinks = new String[shareLinks.length + 1];
            System.arraycopy(shareLinks, 0, getInstance().shareLinks, 0, shareLinks.length);
            getInstance().shareLinks[shareLinks.length] = "Share_Link";
        } else {
            // 如果新设置的分享链接为null, 恢复之前设置的值
            getInstance().shareLinks = tmp;
        }
    }

    /**
     * Only setNativePageUrl sets this value; init leaves it untouched.
     */
    public String getNativePageUrl() {
        return nativePageUrl;
    }

    public void setNativePageUrl(String nativePageUrl) {
        this.nativePageUrl = nativePageUrl;
    }

    /**
     * Returns the internal array itself, not a copy, so a change made by the caller shows in later
     * reads.
     */
    public String[] getShareLinks() {
        return shareLinks;
    }

    /**
     * Returns the ChannelInfo constant, not the value given to Config.Builder.withChannel, which
     * goes into the DspExtras instead.
     */
    public String getChannel() {
        return ChannelInfo.CHANNEL;
    }

    /**
     * Read from StartupAdClient, where init stores the Config's shareCallback; no field in this
     * class holds it.
     */
    public ActivityCallback getActivityCallback() {
        return StartupAdClient.getInstance().getShareCallback();
    }

    /**
     * Holds whichever of init or setUrlOpener ran last.
     */
    public UrlOpener getUrlOpener() {
        return urlOpener;
    }

    /**
     * The package-private setters let code in this package replace values after init has copied
     * them from the Config.
     */
    void setUrlOpener(UrlOpener urlOpener) {
        this.urlOpener = urlOpener;
    }

    void setMaterialConfig(LoadCallback materialConfig) {
        this.materialConfig = materialConfig;
    }

    void setDataSource(ResponseCallback dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Like getUrlOpener, reflects init or setInterceptHandler, whichever ran last.
     */
    public InterceptHandler getInterceptHandler() {
        return interceptHandler;
    }

    void setInterceptHandler(InterceptHandler interceptHandler) {
        this.interceptHandler = interceptHandler;
    }

    private String nativePageUrl;

    private UrlOpener urlOpener;

    /**
     * 素材相关
     */
    private LoadCallback materialConfig;
    /**
     * 数据源广告
     */
    private ResponseCallback dataSource;

    /**
     * 通信库
     */
    private InterceptHandler interceptHandler;
    /**
     * Whether the ad pages use the material design title bar
     */
    private boolean materialDesign;
    private DownloadHandler downloadHandler;
    /**
     * 视频
     */
    private LoadCallback loadCallback;
    private HeaderProvider headerProvider;
    /**
     * 原生广告
     */
    private ResponseCallback responseCallback;
    /**
     * 动态
     */
    private ImageShareHandler imageShareHandler;
    private PostRequester postRequester;
    private UrlLauncher urlLauncher;
    private HeaderPostRequester headerPostRequester;
    private PageOpener pageOpener;

    private ShareDialogHandler shareDialogHandler;
    /**
     * Colors and icons stay 0 until init copies them, and a Config that never set them also gives
     * 0.
     */
    private int titleBarTextColor = 0;

    private int titleBarBackgroundColor = 0;

    private int backButtonIcon = 0;
    private int closeButtonIcon = 0;
    /**
     * Web特效页广告
     */
    private UriInterceptor uriInterceptor;

    private ShareActivityHandler shareActivityHandler;
    /**
     * 策略拓展配置
     */
    private SchemeHandler schemeHandler;
    /**
     * 开启预取开关
     */
    private boolean trackingEnabled;

    /**
     * 后台Host
     */
    @Keep
    @TrackedApi
    public String[] getBusinessHosts() {
        // Builds a new array on every call, so changing it does not affect the next caller; of the
        // three hosts the last is marked as production.
        return new String[]{
                "http://daily.ads.example",
                "http://pre.ads.example",
                "https://ads.example" // 正式的host
        };
    }

    /**
     * Plain holder filled by Config.Builder; the private constructor means a Config comes only
     * from the builder, and init reads its fields directly. Fields left unset stay null, false or
     * 0.
     */
    public static class Config {
        boolean enableStartup = false;
        ActivityCallback shareCallback;
        UrlOpener urlOpener;
        InterceptHandler interceptHandler;
        int textColor;
        int backgroundColor;
        int backButtonIcon;
        int closeButtonIcon;
        SchemeHandler schemeHandler;
        MtbClickCallback clickCallback;
        AdContainerCallback layoutCallback;
        boolean materialDesign = false;
        HeaderPostRequester headerPostRequester;
        PageOpener pageOpener;
        UrlLauncher urlLauncher;
        ShareDialogHandler shareDialogHandler;
        UriInterceptor uriInterceptor;
        ShareActivityHandler shareActivityHandler;
        HeaderProvider headerProvider;
        ImageShareHandler imageShareHandler;
        PostRequester postRequester;
        LoadCallback loadCallback;
        ResponseCallback responseCallback;
        DownloadHandler downloadHandler;
        /**
         * Set together by withSize and passed to initStartupAdData along with enableStartup.
         */
        int positionId = 0;
        int supplyTimes = 0;
        /**
         * Null unless withShareLinks gets a non-null array; build then puts a single "Share_Link"
         * entry here.
         */
        String[] linkKeys;
        /**
         * Created by the Builder constructor so the openSdk with-methods can write into it without
         * a null check; init hands it to StartupAdClient.setSplashController.
         */
        DspExtras splashController;
        List<Integer> disablePreloadMainAds;
        boolean preloadFlag;

        private Config() {
        }

        /**
         * Each builder owns one Config and build returns it, so a second build call returns the
         * same object with any changes made in between.
         */
        public static class Builder {
            final MtbAdSetting.Config config;

            public Builder() {
                config = new MtbAdSetting.Config();
                config.splashController = new DspExtras();
            }

            /**
             * 设置分享链接Key
             * @param shareLinks
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withShareLinks(String[] shareLinks) {
                // A null array is ignored and earlier keys stay; a non-null array is stored as
                // given, not copied, so changes to it before init are seen there.
                if (shareLinks != null) {
                    config.linkKeys = shareLinks;
                }
                return this;
            }

            /**
             * Order with withSize matters: withSize always sets enableStartup to true, so
             * withCacheEnabled(false) has to come after it to switch startup off.
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withCacheEnabled(boolean enableStartup) {
                config.enableStartup = enableStartup;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withSize(int positionId, int supplyTimes) {
                // Giving a size also turns startup on, so withSize(3, 2) yields enableStartup
                // true, positionId 3 and supplyTimes 2.
                config.enableStartup = true;
                config.positionId = positionId;
                config.supplyTimes = supplyTimes;
                return this;
            }

            /**
             * Despite its name, this sets only the material design title bar flag that init copies
             * and isMaterialDesign returns.
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withDebugLog(boolean materialDesign) {
                config.materialDesign = materialDesign;
                return this;
            }

            /**
             * 核心设置
             * @param shareCallback
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withCoreSettings(ActivityCallback shareCallback) {
                // Not copied into a field here; init forwards it to
                // StartupAdClient.setShareCallback and getActivityCallback reads it back from
                // there.
                config.shareCallback = shareCallback;
                return this;
            }

            /**
             * Stores the url opener that init copies into the singleton; setUrlOpener can still
             * replace it later.
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withAdConfig(UrlOpener urlOpener) {
                config.urlOpener = urlOpener;
                return this;
            }

            /**
             * 通信库接口设置
             * @param interceptHandler
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withSdkConfig(InterceptHandler interceptHandler) {
                config.interceptHandler = interceptHandler;
                return this;
            }

            /**
             * Becomes titleBarTextColor in init; 0 if never called.
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withTextColor(@ColorInt int textColor) {
                config.textColor = textColor;
                return this;
            }

            /**
             * 背景色
             * @param backgroundColor
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withBackgroundColor(@ColorInt int backgroundColor) {
                config.backgroundColor = backgroundColor;
                return this;
            }

            /**
             * Back button icon of the ad pages' title bar
             * @param backButtonIcon
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withPlaceholderRes(@DrawableRes int backButtonIcon) {
                config.backButtonIcon = backButtonIcon;
                return this;
            }

            /**
             * Close button icon of the ad pages' title bar
             * @param closeButtonIcon
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withErrorRes(@DrawableRes int closeButtonIcon) {
                config.closeButtonIcon = closeButtonIcon;
                return this;
            }

            /**
             * 策略拓展配置
             * @param schemeHandler
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withStrategy(SchemeHandler schemeHandler) {
                config.schemeHandler = schemeHandler;
                return this;
            }

            /**
             * The click callback is forwarded by init to StartupAdClient.setClickCallback and not
             * kept in this class.
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withRetryPolicy(MtbClickCallback clickCallback) {
                config.clickCallback = clickCallback;
                return this;
            }

            /**
             * The layout callback is forwarded by init to StartupAdClient.setLayoutCallback.
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withFetchConfig(AdContainerCallback layoutCallback) {
                config.layoutCallback = layoutCallback;
                return this;
            }

            /**
             * This and the following with-methods up to withPreloader each store one handler; init
             * copies it into the field of the same name in the singleton.
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withRouter(HeaderPostRequester headerPostRequester) {
                config.headerPostRequester = headerPostRequester;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withDownloadManager(PageOpener pageOpener) {
                config.pageOpener = pageOpener;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withDeeplinkRouter(UrlLauncher urlLauncher) {
                config.urlLauncher = urlLauncher;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withDeeplinkHandler(ShareDialogHandler shareDialogHandler) {
                config.shareDialogHandler = shareDialogHandler;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withLifecycleListener(UriInterceptor uriInterceptor) {
                config.uriInterceptor = uriInterceptor;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withTimeoutConfig(ShareActivityHandler shareActivityHandler) {
                config.shareActivityHandler = shareActivityHandler;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withClickHandler(HeaderProvider headerProvider) {
                config.headerProvider = headerProvider;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withFallbackFactory(ImageShareHandler imageShareHandler) {
                config.imageShareHandler = imageShareHandler;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withTrackerFactory(PostRequester postRequester) {
                config.postRequester = postRequester;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withInterceptor(LoadCallback loadCallback) {
                config.loadCallback = loadCallback;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withReportCallback(ResponseCallback responseCallback) {
                config.responseCallback = responseCallback;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withPreloader(DownloadHandler downloadHandler) {
                config.downloadHandler = downloadHandler;
                return this;
            }

            /**
             * Acts at once on BitmapUtils2's static state rather than on the Config, so it takes
             * effect even if build or init is never called.
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withPlaceholderProvider(BitmapUtils2.PlaceholderProvider provider) {
                BitmapUtils2.setPlaceholderProvider(provider);
                return this;
            }

            /**
             * Positions whose main ads are not preloaded
             *
             * @param disablePreloadMainAds
             * @return
             */
            public MtbAdSetting.Config.Builder withPositionIds(List<Integer> disablePreloadMainAds) {
                // Stored as given and forwarded by init to
                // StartupAdClient.setDisablePreloadMainAds.
                config.disablePreloadMainAds = disablePreloadMainAds;
                return this;
            }

            /**
             * Like withPlaceholderProvider, writes static state in AbTestGroup right away instead
             * of the Config.
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withExtras(Map<AbTestGroup, AbTestGroup> map) {
                AbTestGroup.setNextGroups(map);
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withPreloadFlag(boolean preloadFlag) {
                // init copies this into trackingEnabled, which getTrackingEnabled returns.
                config.preloadFlag = preloadFlag;
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config.Builder withLogLevel(int level) {
                // Sets the static AbTestManager.effectDays immediately; the value is not kept in
                // the Config.
                AbTestManager.effectDays = level;
                return this;
            }

            /**
             * openSdk special interface
             * @param appId
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withAppId(String appId) {
                // Each openSdk method writes one property of the shared DspExtras; the app id
                // becomes its source name and the app key its source id.
                config.splashController.setSourceName(appId);
                return this;
            }

            /**
             * openSdk special interface
             * @param appKey
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withAppKey(String appKey) {
                config.splashController.setSourceId(appKey);
                return this;
            }

            /**
             * openSdk special interface
             * @param channel
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withChannel(String channel) {
                // The channel is stored as the DspExtras source url and is unrelated to
                // getChannel.
                config.splashController.setSourceUrl(channel);
                return this;
            }

            /**
             * openSdk special interface
             * @param version
             * @return
             */
            @TrackedApi
            public MtbAdSetting.Config.Builder withVersion(String version) {
                config.splashController.setSourceType(version);
                return this;
            }

            /**
             * openSdk special interface
             * @param logTag
             * @return
             */
            @TrackedApi
            private MtbAdSetting.Config.Builder withLogTag(String logTag) {
                // The private openSdk methods follow the same pattern, each filling one more
                // DspExtras property.
                config.splashController.setSourceExtra(logTag);
                return this;
            }

            /**
             * openSdk special interface
             * @param userAgent
             * @return
             */
            @TrackedApi
            private MtbAdSetting.Config.Builder withUserAgent(String userAgent) {
                config.splashController.setDownloadUrl(userAgent);
                return this;
            }

            /**
             * openSdk special interface
             * @param region
             * @return
             */
            @TrackedApi
            private MtbAdSetting.Config.Builder withRegion(String region) {
                config.splashController.setClickUrl(region);
                return this;
            }

            /**
             * openSdk special interface
             * @param secret
             * @return
             */
            @TrackedApi
            private MtbAdSetting.Config.Builder withSecret(String secret) {
                config.splashController.setDescription(secret);
                return this;
            }

            /**
             * openSdk special interface
             * @param domain
             * @return
             */
            @TrackedApi
            private MtbAdSetting.Config.Builder withDomain(String domain) {
                config.splashController.setPackageName(domain);
                return this;
            }

            /**
             * openSdk special interface
             * @param path
             * @return
             */
            @TrackedApi
            private MtbAdSetting.Config.Builder withPath(String path) {
                config.splashController.setImpressionUrl(path);
                return this;
            }

            /**
             * openSdk special interface
             * @param token
             * @return
             */
            @TrackedApi
            private MtbAdSetting.Config.Builder withToken(String token) {
                config.splashController.setIconUrl(token);
                return this;
            }

            /**
             * openSdk special interface
             * @param locale
             * @return
             */
            @TrackedApi
            private MtbAdSetting.Config.Builder withLocale(String locale) {
                config.splashController.setVersionName(locale);
                return this;
            }

            @TrackedApi
            public MtbAdSetting.Config build() {
                // Guarantees a non-null key array: without withShareLinks, a single "Share_Link"
                // entry is used.
                if (config.linkKeys == null) {
                    config.linkKeys = new String[1];
                    config.linkKeys[0] = "Share_Link";
                }
                return config;
            }

        }
    }


    /**
     * 初始化广告
     * @param config
     */
    @TrackedApi
    public void init(Config config) {
        // Only the first call does any work; a later call only logs, and its Config is ignored
        // entirely.
        if (initialized) {
            if (DEBUG) {
                LogUtils.d(EMPTY_STRING, "mtbInit isInited == true");
            }
        } else {
            initialized = true;

            CpmDispatcher.init();
            StartupAdClient.getInstance().openHotStartup();
            // The application comes from GlobalAdConfig, not from the Config, and is passed to
            // both StartupAdClient and PlayerViewPool.
            Application application = GlobalAdConfig.getApplication();
            StartupAdClient.getInstance().init(application);

            // 预创建PlayerView
            PlayerViewPool.getInstance().init(application);

            StartupAdClient.getInstance().setSplashController(config.splashController);

            // Receives the values from withCacheEnabled and withSize, which are false, 0 and 0
            // when neither was called.
            StartupAdClient.getInstance().initStartupAdData(config.enableStartup, config.positionId, config.supplyTimes);

            StartupAdClient.getInstance().setShareCallback(config.shareCallback);

            StartupAdClient.getInstance().setDisablePreloadMainAds(config.disablePreloadMainAds);
            StartupAdClient.getInstance().setClickCallback(config.clickCallback);

            StartupAdClient.getInstance().setLayoutCallback(config.layoutCallback);

            // 设置分享链接Key
            shareLinks = config.linkKeys;
            // Same append as setShareLinks: keys {"x"} become {"x","Share_Link"}, while the
            // Config's own array stays unchanged.
            if (config.linkKeys != null) {
                int oldLength = config.linkKeys.length;
                shareLinks = new String[oldLength + 1];
                System.arraycopy(config.linkKeys, 0, shareLinks, 0, oldLength);
                shareLinks[oldLength] = "Share_Link"; // 直链的key
            }

            // Whether the ad pages use the material design title bar
            materialDesign = config.materialDesign;
            // 开启预取开关
            trackingEnabled = config.preloadFlag;

            // From here on Config values are copied into fields of the singleton, so later writes
            // to the Config do not reach them, though handler objects are shared by reference.
            titleBarTextColor = config.textColor;
            titleBarBackgroundColor = config.backgroundColor;
            backButtonIcon = config.backButtonIcon;
            closeButtonIcon = config.closeButtonIcon;
            urlOpener = config.urlOpener;
            // 通信库
            interceptHandler = config.interceptHandler;
            downloadHandler = config.downloadHandler;
            // 视频
            loadCallback = config.loadCallback;
            // 原生广告
            responseCallback = config.responseCallback;
            headerProvider = config.headerProvider;
            // 动态
            imageShareHandler = config.imageShareHandler;
            postRequester = config.postRequester;
            urlLauncher = config.urlLauncher;
            headerPostRequester = config.headerPostRequester;
            pageOpener = config.pageOpener;
            shareDialogHandler = config.shareDialogHandler;
            // Web特效页广告
            uriInterceptor = config.uriInterceptor;
            shareActivityHandler = config.shareActivityHandler;
            // 策略拓展配置
            schemeHandler = config.schemeHandler;

            //注册事件
            ObserverHub.getInstance().addListener(this);
            if (DEBUG) {
                LogUtils.d(EMPTY_STRING, "mtbInit init complete");
            }
        }
    }

    /**
     * Reading through getInstance() or reading the field directly gives the same value, since the
     * private constructor and the holder allow only one instance.
     */
    public DownloadHandler getDownloadHandler() {
        return getInstance().downloadHandler;
    }

    public LoadCallback getLoadCallback() {
        return getInstance().loadCallback;
    }

    public HeaderProvider getHeaderProvider() {
        return getInstance().headerProvider;
    }


    public ResponseCallback getResponseCallback() {
        return getInstance().responseCallback;
    }

    public ImageShareHandler getImageShareHandler() {
        return getInstance().imageShareHandler;
    }

    public ShareActivityHandler getShareActivityHandler() {
        return getInstance().shareActivityHandler;
    }

    public PostRequester getPostRequester() {
        return getInstance().postRequester;
    }

    public HeaderPostRequester getHeaderPostRequester() {
        return getInstance().headerPostRequester;
    }

    public ShareDialogHandler getShareDialogHandler() {
        return getInstance().shareDialogHandler;
    }

    public PageOpener getPageOpener() {
        return getInstance().pageOpener;
    }

    public UriInterceptor getUriInterceptor() {
        return getInstance().uriInterceptor;
    }

    public SchemeHandler getSchemeHandler() {
        return schemeHandler;
    }

    /**
     * Whether the ad pages use the material design title bar (set through withDebugLog).
     */
    public boolean isMaterialDesign() {
        return materialDesign;
    }

    public int getTitleBarTextColor() {
        return titleBarTextColor;
    }

    public int getTitleBarBackgroundColor() {
        return titleBarBackgroundColor;
    }

    /**
     * A drawable resource id from withPlaceholderRes, 0 when unset.
     */
    public int getBackButtonIcon() {
        return backButtonIcon;
    }

    /**
     * A drawable resource id from withErrorRes, 0 when unset.
     */
    public int getCloseButtonIcon() {
        return closeButtonIcon;
    }

    /**
     * 获取是否开启预取
     * @return
     */
    public boolean getTrackingEnabled() {
        // Returns the value given to withPreloadFlag, as copied by init.
        return trackingEnabled;
    }

}
