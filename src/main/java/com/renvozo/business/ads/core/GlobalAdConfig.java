/*
 * Holds the ad SDK's process-wide static state and runs its one-time startup. All three public
 * init entry points end in initSdk. initSdk configures logging, records leak-tracking entries, and
 * stores the app key, udid, version, network config and Application. It then starts analytics and
 * the cache upgrade, and moves database and cache cleanup to a background thread. Getters for host
 * and platform fields read the stored config and return null before init. Flags for closing ads,
 * network use, data mode, Google channel and browser mode are plain static setters;
 * setAllowUseNetwork also forwards its flag to SdkInitializer.
 */
package com.renvozo.business.ads.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.renvozo.business.ads.analytics.cloud.SdkInitializer;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.cache.disk.FileCache;
import com.renvozo.business.ads.core.data.net.config.NetConfig;
import com.renvozo.business.ads.core.data.net.config.NetEnvironment;
import com.renvozo.business.ads.core.data.net.config.NetFilter;
import com.renvozo.business.ads.core.data.net.config.NetRequestParams;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.util.AutoTestConfig;
import com.renvozo.mtblibcrashreporter.CrashReporter;

public final class GlobalAdConfig {
    private static final String TAG = "MtbGlobalAdConfig";
    private static final String DATABASE_NAME = "MTBusiness.db";
    private static final String THREAD_SUFFIX = "-init-sdk-data";
    /**
     * Passed to the crash reporter as the decimal string "3060400". It is separate from
     * SDK_VERSION_NAME, which comes from BuildInfo.
     */
    public static final int SDK_VERSION_CODE = 3060400;
    public static final String SDK_VERSION_NAME = BuildInfo.VERSION_NAME;
    private static final String SDK_VERSION_NAME_SNAPSHOT = BuildInfo.VERSION_NAME_SNAPSHOT;

    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_FAILED = 2;
    private static final String EMPTY_STRING = ""; //空字符串
    /**
     * The ad config (ad positions and their DSPs) read from the app's assets.
     */
    public static final String AD_CONFIG_FILE_NAME = "mtb_ad_config.xml";
    //sdk初始化时会根据配置更改该值
    private static boolean debugEnabled = LogUtils.isEnabled;
    /**
     * 是否关闭广告的标志
     */
    private static volatile boolean adsClosed = false;
    private static String appKey;
    /**
     * Holds the udid passed to initSdk, which is what getPassword returns.
     */
    private static String password;
    /**
     * Null until initSdk runs, which is why getHost and the platform getters check it before
     * reading.
     */
    private static NetConfig initConfig;
    /**
     * Set by the cast in initSdk or by setApplication. The background init thread and
     * initUseNetworkPart both read it.
     */
    private static Application application;
    /**
     * 初始化开始的flag，防止重复初始化
     */
    private static boolean initDone = false;

    //SDK信息
    private static String sdkVersion = "1.1.0";

    /**
     * MtBrowser 标志
     */
    private static boolean mtBrowser = false;
    /**
     * 是否是谷歌渠道
     */
    private static boolean googleChannel = false;

    /**
     * 是否允许联网
     */
    private static boolean allowUseNetwork = true;

    private GlobalAdConfig() {
    }

    /**
     * 是否关闭广告
     */
    @TrackedApi()
    public static void setAdsClosed(boolean adsClosed) {
        // The field is volatile, so a change made on one thread is visible to readers on other
        // threads.
        GlobalAdConfig.adsClosed = adsClosed;
    }

    @TrackedApi()
    public static boolean isAdsClosed() {
        return adsClosed;
    }

    /**
     * 数据模式
     */
    private static int dataMode = 1;

    @TrackedApi()
    public static void setDataMode(int dataMode) {
        GlobalAdConfig.dataMode = dataMode;
    }

    public static int getDataMode() {
        return dataMode;
    }

    /**
     * 初始化 Mtb-AD Lib
     *
     * @param env        环境，{@link NetEnvironment}
     * @param platformId 平台配置，{@link NetFilter}
     */
    @TrackedApi()
    public static void initWithCode(final Context context,
                                    final int env,
                                    final String platformId,
                                    final String platformKey,
                                    final String platformSecret,
                                    final String appKey,
                                    final String udid,
                                    final String appVersion) {
        initWithCodeAndExtra(context, env, platformId, platformKey, platformSecret, appKey, udid, appVersion, EMPTY_STRING);
    }

    /**
     * 初始化 Mtb-AD Lib
     *
     * @param env            环境，{@link NetEnvironment}
     * @param platformId     平台配置，{@link NetFilter}
     */
    @TrackedApi()
    public static void initWithCodeAndExtra(final Context context,
                                            final int env,
                                            final String platformId,
                                            final String platformKey,
                                            final String platformSecret,
                                            final String appKey,
                                            final String udid,
                                            final String appVersion,
                                            String versionExtra) {
        // Builds the network parameters from the env code through NetEnvironment: name, host and
        // enabled flag. The NetFilter takes platform id, secret and key in that order, which
        // differs from this method's parameter order.
        initSdk(context, appKey, udid, appVersion, versionExtra,
                new NetRequestParams(NetEnvironment.getEnvName(env),
                        NetEnvironment.getEnvHost(env),
                        NetEnvironment.isEnvEnabled(env),
                        new NetFilter(platformId, platformSecret, platformKey)));
    }

    /**
     * 初始化 mtb-ad lib
     *
     * @param config     初始化参数
     */
    @TrackedApi()
    public static void initWithConfig(Context context,
                                      String appKey,
                                      String udid,
                                      String appVersion, NetConfig config) {
        // Takes a ready NetConfig, so no NetEnvironment lookup happens here, and versionExtra is
        // passed as empty.
        initSdk(context, appKey, udid, appVersion, EMPTY_STRING, config);
    }

    /**
     * This method initializes MTB SDK.
     * MTB must be initialized with the application context.
     *
     * @param context    The application context.
     * @param appKey     The app key.
     * @param udid       The udid.
     * @param appVersion The app version.
     * @param versionExtra Extra version information.
     * @param config     The init config.
     */
    @TrackedApi()
    @SuppressLint({"LogUtilsNotUsed", "LogWrongUsed"})
    public static void initSdk(Context context,
                               String appKey,
                               String udid,
                               String appVersion, String versionExtra, NetConfig config) {
        // On a first call this runs before initConfig is stored, so getPlatformId gives null here.
        // On a repeat call it gives the id from the first init. The context must be non-null for
        // the getString call below.
        LeakManager.start2(System.currentTimeMillis(),getPlatformId());
        LeakData leakData = new LeakData(System.currentTimeMillis(),-1,"init_mtb_sdk_start",context.getString(R.string.mtb_init_mtb_sdk_start));
        LeakManager.leakList.add(leakData);
        Log.d(TAG, "initMtbAd() called start");
        //影响MTLog配置，需要放在使用之前初始化
        AutoTestConfig.getInstance().loadConfig(config.isEnabled());
        // Logging is reconfigured on every call, including repeats that return below. A later call
        // with a different enabled flag therefore still changes log output.
        LogUtils.setEnabled(config.isEnabled() || AutoTestConfig.debugModel);
        debugEnabled = LogUtils.isEnabled;
        // initDone is set before any field below is stored. If a later step throws, for example
        // the Application cast, further calls return here without retrying.
        if (initDone) {
            if (debugEnabled) {
                LogUtils.i(TAG, "");
            }
            return;
        }
        if (debugEnabled) {
            LogUtils.i(TAG, "");
        }
        Log.v(TAG, SDK_VERSION_NAME_SNAPSHOT);
        initDone = true;
        // 保存appKey,供后续逻辑使用
        GlobalAdConfig.appKey = appKey;
        GlobalAdConfig.password = udid;
        GlobalAdConfig.initConfig = config;
        GlobalAdConfig.sdkVersion = appVersion;
        // The context must be an Application instance. Any other Context, such as an Activity,
        // makes this cast throw ClassCastException.
        GlobalAdConfig.application = (Application) context;
        // Must come after the initConfig assignment so the platform getters return the configured
        // values instead of null.
        AdDataManager2.AnalyticsReporter.initAnalytics(context, getPlatformId(), getPlatformSecret(), getPlatformKey(), appKey, EMPTY_STRING,
                config.getHost(), config.isEnabled(), AutoTestConfig.getInstance().isAutoTestForBigData());
        AdDataManager2.upgradeCache();
        //在后台线程进行数据处理
        initDataInBackground(context);
        AdDataManager2.AdConfigHelper.setAdConfigId(AD_CONFIG_FILE_NAME);
        StartupAdClient.getInstance().setPreloadFetchSuccess(false);
        if (debugEnabled) {
            LogUtils.d(TAG, "initMtbAd() called end");
        }

        // The start entry is always recorded. The end entry is added only when debug logging is
        // on.
        if (debugEnabled) {
            LeakData lLeakEntity  = new LeakData(System.currentTimeMillis(),-1,"init_mtb_sdk_end",context.getString(R.string.mtb_init_mtb_sdk_end));
            LeakManager.leakList.add(lLeakEntity);
        }
    }

    /**
     * 数据库操作等在后台线程中进行
     * @param context 上下文
     */
    private static void initDataInBackground(final Context context) {
        // Steps run in order on the new thread. First it resets analytics, then starts the crash
        // reporter only if network use is allowed at that moment. It then deletes the
        // MTBusiness.db database and finally clears the old file cache once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AdDataManager2.AnalyticsReporter.resetAnalytics();
                if (isAllowUseNetwork()) {
                    if (debugEnabled) {
                        LogUtils.i(TAG, "initMtbAd isAllowUseNetwork true");
                    }
                    initCrashReporter(context);
                } else {
                    if (debugEnabled) {
                        LogUtils.i(TAG, "initMtbAd isAllowUseNetwork false");
                    }
                }
                // Runs on every init, not only the first, so this database is removed each time
                // the SDK initializes in a process.
                application.deleteDatabase(DATABASE_NAME);
                if (debugEnabled) {
                    LogUtils.d(TAG, "deleteDatabase finish");
                }
                // The s_cache_upgrade_key preference makes this a one-time step. After the first
                // clear the flag stays true, and later inits skip the clear.
                if (!AdDataManager2.PreferenceHelper.getBoolean("s_cache_upgrade_key", false)) {
                    FileCache.clearOldCache();
                    AdDataManager2.PreferenceHelper.putBoolean("s_cache_upgrade_key", true);
                }
            }
        });
        // Produces names such as "mtb-thread-42-init-sdk-data", using the new thread's own id.
        thread.setName("mtb-thread-" + thread.getId() + THREAD_SUFFIX);
        thread.start();
    }

    public static String getHost() {
        return initConfig == null ? null : initConfig.getHost();
    }

    public static String getPlatformId() {
        // Each platform getter checks the config and then its filter, so a missing filter also
        // yields null.
        return initConfig == null ? null : initConfig.getFilter() == null ? null : initConfig.getFilter().getPlatformId();
    }

    public static String getPlatformKey() {
        return initConfig == null ? null : initConfig.getFilter() == null ? null : initConfig.getFilter().getPlatformKey();
    }

    public static String getPlatformSecret() {
        return initConfig == null ? null : initConfig.getFilter() == null ? null : initConfig.getFilter().getPlatformSecret();
    }

    /**
     * Returns the appVersion given to initSdk, or "1.1.0" before that.
     */
    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static Application getApplication() {
        return GlobalAdConfig.application;
    }

    /**
     * 设置application
     */
    public static void setApplication(Application application) {
        GlobalAdConfig.application = application;
    }

    public static String getAppKey() {
        return GlobalAdConfig.appKey;
    }

    /**
     * Returns the udid stored by initSdk, not a separately supplied password.
     */
    public static String getPassword() {
        return GlobalAdConfig.password;
    }

    private static void initCrashReporter(Context context) {
        // initUseNetworkPart passes the static application, which is null before init. In that
        // case this guard makes it skip the crash reporter.
        if (null == context) {
            return;
        }
        // The version code is the SDK's own 3060400 as text, and the name is the snapshot version,
        // not the host app's version.
        String appVersion = String.valueOf(SDK_VERSION_CODE);
        CrashReporter.init(context,
                new CrashReporter.Config.Builder().setVersionName(SDK_VERSION_NAME_SNAPSHOT).setVersionCode(appVersion).setFlavor("").setPackageName("com.renvozo.business.ads").build());
    }

    @TrackedApi()
    public static void initUseNetworkPart() {
        if (debugEnabled) {
            LogUtils.i(TAG, "initMtbAdUseNetworkPart");
        }
        // Syncs the cache and reports first, then starts the crash reporter and logs the launch.
        // Unlike the background init path, this method does not check isAllowUseNetwork.
        AdDataManager2.CacheSyncHelper.syncCacheAndReport();
        initCrashReporter(application);
        AdDataManager2.AnalyticsReporter.logLaunch2();
    }

    /**
     * 获取SDK是否允许联网
     */
    @TrackedApi()
    public static boolean isAllowUseNetwork() {
        return allowUseNetwork;
    }

    /**
     * 设置SDK是否允许联网
     */
    @TrackedApi()
    public static void setAllowUseNetwork(boolean allowUseNetwork) {
        if (debugEnabled) {
            LogUtils.i(TAG, "setAllowUseNetwork  allowUseNetwork= " + allowUseNetwork);
        }
        GlobalAdConfig.allowUseNetwork = allowUseNetwork;
        // Also forwards the flag to SdkInitializer. The background init thread reads the field
        // only once, at the moment it runs.
        SdkInitializer.setNetEnabled(allowUseNetwork);
    }

    /**
     * 设置是否是谷歌渠道
     */
    @TrackedApi
    public static void setGoogleChannel(boolean googleChannel) {
        if (debugEnabled) {
            LogUtils.i(TAG, "setIsGoogleChannel isGoogleChannel=" + googleChannel);
        }
        GlobalAdConfig.googleChannel = googleChannel;
    }
    public static boolean isGoogleChannel() {
        return googleChannel;
    }

    @TrackedApi
    public static void setMtBrowser(boolean mtBrowser) {
        if (debugEnabled) {
            LogUtils.d(TAG, "setMtBrowser isMtBrowser " + mtBrowser);
        }
        GlobalAdConfig.mtBrowser = mtBrowser;
    }

    public static boolean isMtBrowser() {
        // Logs on every read while debug logging is on.
        if (debugEnabled) {
            LogUtils.d(TAG, "getMtBrowser isMtBrowser " + mtBrowser);
        }
        return mtBrowser;
    }

}
