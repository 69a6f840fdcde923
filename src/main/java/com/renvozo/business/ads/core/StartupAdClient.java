/*
 * Drives a splash ad as a process-wide singleton, for both a cold start (startAdActivity) and a
 * return from the background (StartupLifecycle calls the ShowListener registered in init). Both
 * routes store their parameters and then call startLoadSession, which hands an AdLoadSession to
 * AdLoader2; its listener arms a timeout runnable on the main-thread handler and reports results.
 * Every success path runs onLoadTaskSuccess and every failure or timeout runs onLoadTaskFail, and
 * both lead to startupFinish2. That method posts the success or fail StartupCallback after any
 * remaining minimum delay and then clears the session data. The volatile taskFailed flag is shared
 * by all these callbacks, and initStartupAdData must run before a start, or the start is refused
 * and the fail callback runs.
 */
package com.renvozo.business.ads.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.callback.ActivityCallback;
import com.renvozo.business.ads.core.callback.AdContainerCallback;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.StateCallback;
import com.renvozo.business.ads.core.callback.VisibilityCallback;
import com.renvozo.business.ads.core.callback.task.ClearListener;
import com.renvozo.business.ads.core.callback.task.DismissCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.CpmManager;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.AdDataManager2.AdPrefetcher;
import com.renvozo.business.ads.core.data.AdDataManager2.PreferenceHelper;
import com.renvozo.business.ads.core.data.AdDataManager2.SettingsManager;
import com.renvozo.business.ads.core.data.watchdog.StartupWatchDog;
import com.renvozo.business.ads.core.dsp.model.DspExtras;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.session.AdLoadListener;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.session.AdLoadPolicy;
import com.renvozo.business.ads.core.session.AdLoadSession;
import com.renvozo.business.ads.core.session.AdLoader2;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.util.LaunchUtils;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 开屏广告SDK客户端
 */
public class StartupAdClient {
    /**
     * Log tag for every message written by this client.
     */
    private static final String TAG = "MtbStartupAdClient";

    /**
     * Read once when the class loads; gates all logging and every LeakManager timing record in
     * this class.
     */
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Set only by initStartupAdData and false by default, so until that call isStartupDisallowed
     * returns true and every start ends on the fail path.
     */
    private boolean enableStartup;
    /**
     * Stored by initStartupAdData and returned by getSupplyTimes; the load here takes its supply
     * counts from the watchdog instead.
     */
    private int supplyTimes;
    /**
     * Toggled by openHotStartup and closeHotStartup and read through isHotStartupOpen; nothing in
     * this class branches on it.
     */
    private boolean hotStartupOpen;
    /**
     * Ad slot used for prefetch, loading and timing records; 0 until initStartupAdData sets it.
     */
    private int positionId;
    /**
     * Held softly so the client does not keep the launch screen alive; once it is collected or
     * finished, onStartupFinish takes the unsecure path and launches from the application instead.
     */
    private SoftReference<Activity> startupActivity;
    /**
     * Set by setAdActivity and dropped by clearAdActivity; closeStartupPage finishes the activity
     * it holds.
     */
    private SoftReference<AdActivity> adActivityRef;

    /**
     * Class that jumpToDefClass opens when the fail path has no callback; set on a cold start and
     * reset to null on a hot start, so a failed hot start opens nothing.
     */
    private String defJumpClassName;
    private boolean keepStartupPage;
    /**
     * Plain flag written and read from outside; no load logic here consults it.
     */
    private boolean preloadFetchSuccess;

    private MtbClickCallback clickCallback;
    private AdContainerCallback layoutCallback;
    /**
     * App callback that takes over after a finish: onPause on success, onResume on failure. When
     * it is null, the client finishes or jumps itself.
     */
    private VisibilityCallback adCallback;

    /**
     * Name of the DSP from the last load, passed to the ad page in the bundle; reset by clearData
     * and emptied on a cache hit.
     */
    private String dspName = "";
    /**
     * Filled only by onCpmCacheHitSuccess and sent in the bundle beside dspName.
     */
    private String cacheDspName = "";
    private ActivityCallback shareCallback;
    /**
     * Starts as a fresh DspExtras, so getSplashController returns null only after
     * setSplashController(null).
     */
    private DspExtras splashController = new DspExtras();
    private StartupLifecycle lifecycle;
    /**
     * Main-looper handler created lazily by ensureHandler; the timeout and all finish runnables
     * are posted here, so the StartupCallbacks run on the UI thread.
     */
    private Handler handler;
    /**
     * Latched failure for the current session: onLoadTaskFail sets it, only startLoadSession
     * clears it. It is volatile because load callbacks may arrive on other threads.
     */
    private volatile boolean taskFailed = false;
    private List<Integer> disablePreloadMainAds;
    /**
     * Result of the last load, copied into the ad page bundle and cleared by clearData after the
     * finish callback runs.
     */
    private AdLoadParams adLoadParams;
    /**
     * True after initStartAdParams and false after initHomeBackParams; it picks the timeout
     * budget, the policy visibility, the settings refetch on failure and the bundle flag.
     */
    private volatile boolean coldStartup;
    private AdDataInfosBean startupAdData;
    /**
     * Both clear listeners are held softly; if either is collected, the matching close method
     * skips it without error.
     */
    private SoftReference<ClearListener> nativeClearCallback;
    private SoftReference<DismissCallback> webViewClearCallback;
    /**
     * startActivityTime and delayDuration are written only by startAdActivityWithDelay. Both stay
     * 0 otherwise, which makes getCallbackDelayTime return 0.
     */
    private long startActivityTime;
    private long delayDuration;

    /**
     * Private so that the SingletonHolder instance is the only one.
     */
    private StartupAdClient() {
        taskFailed = false;
    }

    /**
     * 加载是否超时
     *
     * @return true，表示超时，false表示没有超时
     */
    @UiThread
    public boolean isLoadTimeout() {
        if (DEBUG) {
            LogUtils.d(TAG, "[loadtimeout]isNetTimeout fail = " + taskFailed);
        }
        // True only after the timeout or a failed load in the current session. startLoadSession resets
        // it.
        return taskFailed;
    }

    /**
     * 数据预拉取接口完成
     * <p/>
     * 并且物料预拉取完成，说明全部加载完成
     */
    private void onLoadTaskSuccess() {
        if (DEBUG) {
            LogUtils.d(TAG, "[loadtimeout]onLoadTaskSuccess mTaskFailSign = " + taskFailed);
        }
        // Only a failure is latched in taskFailed. Once the timeout or a failed load has fired, a late
        // success is dropped, so the fail callback stays the only finish for this session.
        if (!taskFailed) {
            startupFinish2(true);
        }
    }

    /**
     * 数据预拉取接口失败或者超时，直接标记失败
     */
    private void onLoadTaskFail() {
        if (DEBUG) {
            LogUtils.d(TAG, "[loadtimeout]onLoadTaskFail mTaskFailSign = " + !taskFailed);
        }
        // The guard makes the timeout runnable and onLoadFailed fire the fail path at most once
        // between two calls to startLoadSession.
        if (!taskFailed) {
            taskFailed = true;
            if (DEBUG) {
                LogUtils.d(TAG, "[loadtimeout]onLoadTaskFail mTaskFailSign = " + taskFailed);
            }
            startupFinish2(false);
        }
    }

    /**
     * 开屏广告加载结束
     *
     * @param isStartupSuccess true, 表示成功启动广告
     */
    private void startupFinish2(final boolean isStartupSuccess) {
        if (DEBUG) {
            LogUtils.d(TAG, "startupFinish() called with isStartupSuccess = [" + isStartupSuccess + "]");
        }

        // Only the fail path empties the splash image cache; on success the bitmaps stay for the
        // ad page to render.
        if (!isStartupSuccess) {
            SplashImageCache.getInstance().clear();
        }

        // Cancels the pending timeout so it cannot call onLoadTaskFail after a success finish and
        // post a second, failing finish for the same session.
        if (handler != null) {
            handler.removeCallbacks(splashDelayRunnable);
            if (DEBUG) {
                LogUtils.d(TAG, "startupFinish mHandler.removeCallbacks(mSplashDelayRunnable)");
            }
        }

        // Holds the finish until the minimum display time asked for in startAdActivityWithDelay
        // has passed; it is 0 when no delay was asked for.
        long delayTime = getCallbackDelayTime();
        if (DEBUG) {
            LogUtils.d(TAG, "startupFinish delayTime === " + delayTime);
        }

        ensureHandler();
        // clearData runs after the callback because getBundle, called inside the success callback,
        // still reads dspName, startupAdData and adLoadParams.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[loadtimeout]startupFinish isStartupSuccess = " + isStartupSuccess);
                }
                onStartupFinish(isStartupSuccess ? mStartupSuccessCallback : mStartupFailCallback);
                clearData();
            }
        }, delayTime);
    }

    // 清除缓存数据
    private void clearData() {
        if (DEBUG) {
            LogUtils.d(TAG, "clearData");
        }
        // Resets only the per-load results; taskFailed, coldStartup, callbacks and activity
        // references are left for the next start to overwrite.
        startupAdData = null;
        adLoadParams = null;
        dspName = "";
        cacheDspName = "";
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that happen exactly once.
     */
    private static class SingletonHolder {
        private static StartupAdClient instance = new StartupAdClient();
    }

    /**
     * 开屏广告SDK客户端单例
     *
     * @return 开屏广告SDK客户端
     */
    public static StartupAdClient getInstance() {
        return SingletonHolder.instance;
    }

    public ActivityCallback getShareCallback() {
        return shareCallback;
    }

    public boolean isHotStartupOpen() {
        return hotStartupOpen;
    }

    public void setSplashController(DspExtras splashController) {
        this.splashController = splashController;
    }

    /**
     * Called by the native ad page so closeWebViewAndNativeActivities can reach it later without
     * keeping it strongly.
     */
    public void setNativeClearCallback(ClearListener clearListener) {
        nativeClearCallback = new SoftReference<>(clearListener);
    }

    public void setWebViewClearCallback(DismissCallback dismissCallback) {
        webViewClearCallback = new SoftReference<>(dismissCallback);
    }

    /**
     * Position ids for which isEnablePreload returns false; the list is kept as passed, so later
     * changes the caller makes to it are seen here.
     */
    public void setDisablePreloadMainAds(List<Integer> disablePreloadMainAd) {
        disablePreloadMainAds = disablePreloadMainAd;

    }

    public void setClickCallback(MtbClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public MtbClickCallback getClickCallback() {
        return this.clickCallback;
    }

    public AdContainerCallback getLayoutCallback() {
        return layoutCallback;
    }

    public StartupAdClient setLayoutCallback(AdContainerCallback layoutCallback) {
        this.layoutCallback = layoutCallback;
        return this;
    }

    /**
     * Preload is allowed unless the id is in the disabled list; a null or empty list allows every
     * id. Example: with list [5, 7], id 7 gives false and id 3 gives true.
     */
    public boolean isEnablePreload(int positionId) {
        boolean isEnablePreload = true;
        if (!CollectionUtils.isEmpty(disablePreloadMainAds) && disablePreloadMainAds.contains(positionId)) {
            isEnablePreload = false;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "isEnablePreload position " + positionId + "isEnablePreload " + isEnablePreload + "  mDisablePreloadMainAds is null ==== " + CollectionUtils.isEmpty(disablePreloadMainAds));
        }
        return isEnablePreload;
    }


    /**
     * The lifecycle is created once, with the jump class name held at that moment; later calls
     * reuse it and pass no newer name through here.
     */
    private void ensureLifecycle(Application application) {
        if (DEBUG) {
            LogUtils.i(TAG, "ensureLifecycle DefJumpClassName=" + defJumpClassName);
        }
        if (lifecycle == null) {
            lifecycle = StartupLifecycle.create(application, defJumpClassName);
        }
    }

    /**
     * Must be called before hot starts can happen: the ShowListener forwards the supply counts to
     * startAdActivityOnHomeBack and ignores the activity it is given.
     */
    public void init(Application application) {
        if (DEBUG) {
            LogUtils.i(TAG, "init");
        }
        ensureLifecycle(application);
        lifecycle.init(new StartupWatchDog.ShowListener() {
            @Override
            public void showAds(Activity activity, int isSupplyQuantity, int adDataSupplyTimes) {
                if (DEBUG) {
                    LogUtils.i(TAG, "init showAds, isSupplyQuantity = [" + isSupplyQuantity + "]，" +
                            " adDataSupplyTimes = [" + adDataSupplyTimes + "]");
                }
                startAdActivityOnHomeBack(isSupplyQuantity, adDataSupplyTimes);
            }
        });
    }

    /**
     * A null argument is ignored, so the previous reference stays in place.
     */
    public void setAdActivity(AdActivity adActivity) {
        if (DEBUG) {
            LogUtils.d(TAG, "setAdActivity adActivity = " + adActivity);
        }
        if (adActivity != null) {
            adActivityRef = new SoftReference<>(adActivity);
        }
    }

    /**
     * 清空封装到广告页容器的Activity
     */
    public void clearAdActivity() {
        if (DEBUG) {
            LogUtils.d(TAG, "clearAdActivity");
        }
        // Clears the referent as well as dropping the field, so closeStartupPage finds nothing
        // until the next setAdActivity.
        if (adActivityRef != null) {
            adActivityRef.clear();
            adActivityRef = null;
        }
    }

    /**
     * 关闭启动广告页
     */
    @TrackedApi
    public void closeStartupPage() {
        if (DEBUG) {
            LogUtils.i(TAG, "closeStartupPage");
        }
        // Finishes the ad page only when the top activity name does not contain the AdActivity
        // simple name; when AdActivity is on top, or no name is available, nothing happens.
        if (adActivityRef != null && adActivityRef.get() != null) {
            AdActivity adActivity = adActivityRef.get();
            if (getTopActivity(adActivity) != null && !getTopActivity(adActivity).contains(AdActivity.class.getSimpleName())) {
                adActivity.finish();
                if (DEBUG) {
                    LogUtils.i(TAG, "release && finish");
                }
            }
        }
    }

    /**
     * 关闭广告页面内的WebView和Native
     */
    @TrackedApi
    public void closeWebViewAndNativeActivities() {
        if (DEBUG) {
            LogUtils.d(TAG, "closeWebViewAndNativeActivities");
        }
        // Native pages are asked to close before WebView pages; each call is skipped when its
        // listener is missing or collected.
        closeNativeActivities();
        closeWebViewActivities();
    }

    /**
     * 关闭广告页面内的 WebViewActivities
     */
    private void closeWebViewActivities() {
        if (DEBUG) {
            LogUtils.d(TAG, "closeWebViewActivities mClearWebViewCallback ==== null = " + (webViewClearCallback == null));
        }
        if (webViewClearCallback != null && webViewClearCallback.get() != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "closeWebViewActivities mClearWebViewCallback.get().clearWebView()");
            }
            webViewClearCallback.get().clearWebView();
        }
    }

    /**
     * 关闭广告页面内的 Native
     */
    private void closeNativeActivities() {
        if (DEBUG) {
            LogUtils.d(TAG, "closeNativeActivities mClearNativeCallback ==== null = " + (nativeClearCallback == null));
        }
        if (nativeClearCallback != null && nativeClearCallback.get() != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "closeNativeActivities mClearNativeCallback.get().clearNative()");
            }
            nativeClearCallback.get().clearNative();
        }
    }

    /**
     * 获取栈顶的 activity
     *
     * @param mActivity mActivity
     * @return 栈顶的 activity 的名字
     */
    private String getTopActivity(Activity mActivity) {
        if (DEBUG) {
            LogUtils.d(TAG, "getTopActivity");
        }
        String topActivityName = null;
        // 获取Activity管理
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos =
                manager != null ? manager.getRunningTasks(1) : null;
        if (DEBUG) {
            LogUtils.d(TAG, "getTopActivity, runningTaskInfos = [" + runningTaskInfos + "]");
        }
        if (runningTaskInfos != null) {
            topActivityName = runningTaskInfos.get(0).topActivity.toString();
            if (DEBUG) {
                LogUtils.i(TAG, "TopActivity name = [" + topActivityName + "]");
            }
        }
        return topActivityName;
    }

    /**
     * 初始化开屏广告数据
     *
     * @param enableStartup 是否启用开屏广告
     * @param positionId    广告位id
     * @param supplyTimes   补足次数
     */
    public void initStartupAdData(boolean enableStartup, int positionId, int supplyTimes) {
        if (DEBUG) {
            LogUtils.d(TAG, "init startup ad data");
        }
        this.enableStartup = enableStartup;
        this.positionId = positionId;
        this.supplyTimes = supplyTimes;
    }

    /**
     * 初始化分享 callback
     *
     * @param shareCallback 分享 callback
     */
    public void setShareCallback(ActivityCallback shareCallback) {
        if (DEBUG) {
            LogUtils.d(TAG, "init share callback");
        }
        this.shareCallback = shareCallback;
    }

    /**
     * 调用接口，预加载存储广告数据接口
     */
    @TrackedApi
    public void preloadAdStartup() {
        if (DEBUG) {
            LogUtils.d(TAG, "preloadAdStartup");
        }
        // Settings are requested before the prefetch for the current positionId; with positionId
        // still 0 the prefetch targets slot 0.
        SettingsManager.fetchSettingsAndPrefetch();
        AdPrefetcher.prefetchByPositionId(positionId);
    }

    /**
     * 首次启动广告页
     *
     * @param activity      Activity
     * @param jumpClassName 跳转页名称
     * @param adCallback    广告页面回调
     */
    @TrackedApi
    public void startAdActivity(Activity activity, String jumpClassName, VisibilityCallback adCallback) {
        if (DEBUG) {
            LeakManager.leakList.add(new LeakData(System.currentTimeMillis(),
                    positionId,
                    "fetch_splash_total_time_start",
                    activity.getString(R.string.mtb_fetch_splash_total_time_start)));
        }
        initStartAdParams(activity, jumpClassName, adCallback);
        if (DEBUG) {
            LogUtils.i(TAG, "startAdActivity className:" + jumpClassName);
        }
        // Removes a timeout left from an earlier session so it cannot fire a second finish after
        // this forced failure.
        if (isStartupDisallowed()) {
            if (handler != null) {
                handler.removeCallbacks(splashDelayRunnable);
                if (DEBUG) {
                    LogUtils.d(TAG, "mHandler.removeCallbacks(mSplashDelayRunnable)");
                }
            }
            long delayTime = getCallbackDelayTime();
            if (DEBUG) {
                LogUtils.d(TAG, "disallowStartup startAdActivity delayTime === " + delayTime);
            }
            ensureHandler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unlike startupFinish2, this branch neither clears the image cache nor calls
                    // clearData.
                    onStartupFinish(mStartupFailCallback);
                }
            }, delayTime);
        } else {
            startLoadSession(0, 0);
        }
    }

    /**
     * 首次启动广告页
     *
     * @param activity      Activity
     * @param jumpClassName 跳转页名称
     * @param duration      延迟时长
     * @param adCallback    广告页面回调
     */
    @TrackedApi
    public void startAdActivityWithDelay(Activity activity, String jumpClassName, long duration, VisibilityCallback adCallback) {
        if (DEBUG) {
            LogUtils.d(TAG, "startAdActivity delayDuration " + duration);
        }
        // A negative duration counts as 0. The start time is taken before startAdActivity so all
        // loading time counts against the delay.
        delayDuration = duration < 0 ? 0 : duration;
        startActivityTime = System.currentTimeMillis();
        startAdActivity(activity, jumpClassName, adCallback);
    }

    /**
     * 热启动广告页
     *
     * @param supplyQuantity    补足广告位请求次数
     * @param adDataSupplyTimes 补足广告位数
     */
    private void startAdActivityOnHomeBack(int supplyQuantity, int adDataSupplyTimes) {
        // When startup is disallowed on a hot start, nothing runs at all: no session and no
        // callback.
        if (!isStartupDisallowed()) {
            if (DEBUG) {
                LogUtils.i(TAG, "ready to start ad activity on home back");
            }
            initHomeBackParams();
            startLoadSession(supplyQuantity, adDataSupplyTimes);
        }
    }

    /**
     * 加载数据
     *
     * @param supplyQuantity    补足广告位请求次数
     * @param adDataSupplyTimes 补足广告位数
     */
    private void startLoadSession(int supplyQuantity, int adDataSupplyTimes) {
        if (DEBUG) {
            LogUtils.i(TAG, "[startup] ready to start ad activity");
        }
        ensureHandler();
        taskFailed = false;
        AdLoadPolicy policy = new AdLoadPolicy(false, true, supplyQuantity, adDataSupplyTimes);
        policy.setVisible(coldStartup);

        if (DEBUG) {
            LogUtils.i(TAG, "[startup] start to adLoadSession.");
        }
        AdLoader2.startLoad(positionId, new AdLoadSession(positionId, policy, clickCallback,
                new AdLoadListener() {
                    @Override
                    public void onStart(AdLoadParams adLoadParams) {
                        // A hot start keeps splashDelay at 0, so the timeout is posted with no
                        // delay; a cold start reads its budget in seconds from settings, so 2.5
                        // becomes a 2500 ms timeout.
                        double splashDelay = 0;
                        if (coldStartup) {
                            splashDelay = SettingsManager.getStartUpDelayTime("meitu");
                        }
                        if (DEBUG) {
                            LogUtils.d(TAG, "[startup][loadtimeout] start net loading...., splashDelay = " + splashDelay);
                        }

                        {
                            if (DEBUG) {
                                LeakManager.leakList.add(new LeakData(System.currentTimeMillis(),
                                        positionId,
                                        "real_load_time_start",
                                        GlobalAdConfig.getApplication()
                                                .getString(R.string.mtb_real_load_time_start)));
                            }
                        }
                        // Uses the handler made by ensureHandler in startLoadSession; the same
                        // runnable instance is posted each time so removeCallbacks can cancel it.
                        handler.postDelayed(splashDelayRunnable, (long) (splashDelay * 1000));
                    }

                    @Override
                    public void onCpmRenderFailed(AdLoadParams adLoadParams) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "onCpmRenderFailed, dspName = " + dspName);
                        }
                    }

                    @Override
                    public void onLoadSuccess(AdLoadParams adLoadParams, AdDataInfosBean adDataInfosBean) {
                        dspName = adLoadParams.getDspName();
                        if (DEBUG) {
                            LogUtils.d(TAG, "onLoadSuccess, dspName = " + dspName);
                        }

                        // Results are stored before the images load so the success bundle can
                        // carry them.
                        startupAdData = adDataInfosBean;
                        StartupAdClient.this.adLoadParams = adLoadParams;

                        // Loading the images and failing to load them both count as success. Only
                        // the timeout or a failed load leads to the fail path.
                        SplashImageCache.getInstance().loadRenderBitmaps(startupAdData.ad_data, new SplashImageCache.LoadCallback() {
                            @Override
                            public void onLoadComplete() {
                                onLoadTaskSuccess();
                            }

                            @Override
                            public void onLoadFailed() {
                                onLoadTaskSuccess();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(AdLoadParams adLoadParams) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "onLoadFailed, dspName = " + dspName);
                        }
                        onLoadTaskFail();
                        // 请求结束后还原记录的标记位
                        StartupWatchDog.getInstance().recordShowStatus2(false);
                    }

                    // A cached CPM ad wins: the type is set to 2, the regular ad data and dspName
                    // are emptied, the listener is registered with CpmManager and the cache agent
                    // is released before success is reported.
                    @Override
                    public void onCpmCacheHitSuccess(AdLoadParams adLoadParams, int position, String dsp,
                                       MtbClickCallback clickCallback, ICpmListener iCpmListener) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "onCpmCacheHitSuccess, dspName = " + dsp);
                        }
                        adLoadParams.setType(2);

                        StartupAdClient.this.adLoadParams = adLoadParams;
                        cacheDspName = dsp;
                        startupAdData = null;
                        dspName = "";

                        CpmManager.getInstance().addCache(position, dsp, clickCallback, iCpmListener);

                        CpmCacheAgent cacheAgent = CpmManager.getInstance().getCpmCacheAgent(position);
                        if (cacheAgent != null) {
                            cacheAgent.release();
                        }
                        onLoadTaskSuccess();
                        // onLoadTaskSuccess does nothing once the session has failed, so the cache
                        // listener is told here that its ad will not render.
                        if (taskFailed && (iCpmListener != null)) {
                            iCpmListener.onCpmRenderFailure();
                        }
                    }

                    // A CPM load is marked type 1 and reported as success. If the session had
                    // already failed and the ad did not come from the cache, the position is
                    // passed to AdLoadSession.load22.
                    @Override
                    public void onLoadCpmSuccess(AdLoadParams adLoadParams, @Nullable CpmAgent cpmAgent,
                                            String preFetchDsp) {
                        dspName = preFetchDsp;
                        if (DEBUG) {
                            LogUtils.d(TAG, "onLoadCpmSuccess, dspName = " + dspName);
                        }
                        adLoadParams.setType(1);
                        StartupAdClient.this.adLoadParams = adLoadParams;
                        onLoadTaskSuccess();
                        if (taskFailed) {
                            if (!adLoadParams.isCache()) {
                                AdLoadSession.load22(adLoadParams.getPositionId(), false);
                            }
                        }
                    }
                }));

    }

    /**
     * 初始化启动广告页参数
     *
     * @param startupActivity  封装到广告页容器的Activity
     * @param defJumpClassName 默认跳转页名称
     * @param adCallback       广告页面回调
     */
    private void initStartAdParams(Activity startupActivity, String defJumpClassName, VisibilityCallback adCallback) {
        if (DEBUG) {
            LogUtils.d(TAG, "initStartAdParams activity = " + startupActivity + " className = " + defJumpClassName + " callback = " + adCallback);
        }
        // Stores the launch screen, jump class and callback for the finish paths, marks a cold
        // start and saves the jump class name under "def_startup_class_name".
        this.startupActivity = new SoftReference<>(startupActivity);
        this.defJumpClassName = defJumpClassName;
        this.adCallback = adCallback;
        coldStartup = true;
        if (DEBUG) {
            LogUtils.d(TAG, "initStartAdParams: mDefJumpClassName = " + this.defJumpClassName + ", isColdStartup = " + coldStartup);
        }
        PreferenceHelper.putString("def_startup_class_name", defJumpClassName);
    }

    /**
     * 初始化热启动广告页参数
     */
    private void initHomeBackParams() {
        // A hot start has no jump class or callback, so its finish paths only finish the stored
        // startup activity if it is still valid; the saved class name is also cleared.
        defJumpClassName = null;
        clearStartupAdCallback();
        if (DEBUG) {
            LogUtils.d(TAG, "Home change cold start up");
        }
        coldStartup = false;
        if (DEBUG) {
            LogUtils.d(TAG, "initHomeBackParams: mDefJumpClassName = " + defJumpClassName + ", isColdStartup = " + coldStartup);
        }
        PreferenceHelper.putString("def_startup_class_name", null);
    }

    public boolean isEnableStartup() {
        return enableStartup;
    }

    public int getPositionId() {
        return positionId;
    }

    /**
     * Compares against the slot set by initStartupAdData, which is 0 before that call.
     */
    public boolean isCurrentPosition(int positionId) {
        return this.positionId == positionId;
    }

    public int getSupplyTimes() {
        return supplyTimes;
    }

    /**
     * 二方app侧提供热启动开关
     */
    @TrackedApi
    public void openHotStartup() {
        if (DEBUG) {
            LogUtils.d(TAG, "openHotStartup");
        }
        // Opening and closing only flip the flag read by isHotStartupOpen.
        hotStartupOpen = true;
    }

    public DspExtras getSplashController() {
        return splashController;
    }

    /**
     * 二方app侧提供关闭热启动开关
     */
    @TrackedApi
    public void closeHotStartup() {
        if (DEBUG) {
            LogUtils.d(TAG, "closeHotStartup");
        }
        hotStartupOpen = false;
    }

    /**
     * 二方app侧保持启动广告页面开关
     *
     * @param open true：保持启动广告页面，false:取消启动广告页面
     */
    @TrackedApi
    public void setKeepStartupPage(boolean open) {
        keepStartupPage = open;
    }

    /**
     * 是否保持住开屏页面开关拿到外面
     */
    public boolean isKeepStartupPage() {
        return keepStartupPage;
    }

    /**
     * 首刷广告的预拉取状态
     *
     * @param isFetchSuccess true:预拉取成功,false:预拉取失败
     */

    public void setPreloadFetchSuccess(boolean isFetchSuccess) {
        if (DEBUG) {
            LogUtils.d(TAG, "setPreloadFetchSuccess");
        }
        preloadFetchSuccess = isFetchSuccess;
    }

    public boolean isPreloadFetchSuccess() {
        return preloadFetchSuccess;
    }

    /**
     * 清除广告页面回调接口
     */
    @TrackedApi
    public void clearStartupAdCallback() {
        if (DEBUG) {
            LogUtils.d(TAG, "clearStartupAdCallback");
        }
        // After this, success finishes the startup activity and failure calls jumpToDefClass
        // instead of notifying the app.
        if (adCallback != null) {
            adCallback = null;
        }
    }

    /**
     * 是否禁止加载广告页
     *
     * @return true:禁止加载广告页;false:加载广告页
     */
    private static boolean isStartupDisallowed() {
        if (DEBUG) {
            LogUtils.d(TAG, "disallowStartup mtbAdsClosed = " + GlobalAdConfig.isAdsClosed() + " isEnableStartup = " + getInstance().isEnableStartup());
        }
        // Startup is disallowed when GlobalAdConfig reports ads closed, or when the app
        // turned startup off through initStartupAdData.
        return GlobalAdConfig.isAdsClosed() || !getInstance().isEnableStartup();
    }

    public Activity getStartupActivity() {
        return startupActivity != null ? startupActivity.get() : null;
    }

    private void ensureHandler() {
        if (handler == null) {
            // Bound to the main looper whichever thread first calls this method.
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * A single final instance, so removeCallbacks in startupFinish2 and startAdActivity cancels
     * the copy posted by onStart.
     */
    private final Runnable splashDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (DEBUG) {
                LogUtils.i(TAG, "[loadtimeout] splash delay timeout!");
            }
            onLoadTaskFail();
        }
    };

    private void jumpToDefClass() {
        if (DEBUG) {
            LogUtils.d(TAG, "jumpToDefClass mDefJumpClassName isEmpty ============== " + TextUtils.isEmpty(defJumpClassName));
        }
        // An empty or null class name launches nothing, but the startup activity below is still
        // finished if it is valid.
        if (!TextUtils.isEmpty(defJumpClassName)) {
            LaunchUtils.startActivityByClassName(GlobalAdConfig.getApplication(), defJumpClassName);
        }
        if (DisplayUtils.isActivityValid(getStartupActivity())) {
            getStartupActivity().finish();
        }
    }

    private void onStartupAdStartSuccess() {
        if (DEBUG) {
            LogUtils.d(TAG, "onStartupAdStartSuccess mAdCallback == null ============== " + (adCallback == null));
        }
        // The app callback and finishing the startup activity are alternatives: only one of them
        // runs per success.
        if (adCallback != null) {
            adCallback.onPause();
        } else {
            if (DisplayUtils.isActivityValid(getStartupActivity())) {
                getStartupActivity().finish();
            }
        }
    }

    private void onStartupAdStartFail() {
        if (DEBUG) {
            LogUtils.d(TAG, "onStartupAdStartFail mAdCallback == null ============== " + (adCallback == null));
        }

        // Only a cold start refetches settings after a failure; a hot start moves on directly.
        if (coldStartup) {
            SettingsManager.fetchSettings();
        }

        if (adCallback != null) {
            adCallback.onResume();
        } else {
            jumpToDefClass();
        }
    }

    /**
     * onStartupFinish picks the secure method when the startup activity is still valid and the
     * unsecure one otherwise.
     */
    public interface StartupCallback {
        /**
         * 启动页Activity有效时回调
         */
        void onFinishSecureContext();

        /**
         * 启动页Activity无效时回调
         */
        void onFinishUnSecureContext();

    }

    /**
     * On success the ad page is launched from the startup activity when it is valid, or from the
     * application context when it is not; onStartupAdStartSuccess follows in both cases.
     */
    private final StartupCallback mStartupSuccessCallback = new StartupCallback() {
        @Override
        public void onFinishSecureContext() {
            if (DEBUG) {
                LogUtils.d(TAG, "mStartupSuccessCallback onFinishSecureContextForUI");
            }
            LaunchUtils.startAdActivity(getStartupActivity(), getBundle());
            onStartupAdStartSuccess();
        }

        @Override
        public void onFinishUnSecureContext() {
            Application application = GlobalAdConfig.getApplication();
            String className = AdActivity.class.getName();
            if (DEBUG) {
                LogUtils.d(TAG, "onFinishUnSecureContextForUI: className = " + className + ", isColdStartup = " + coldStartup);
            }
            LaunchUtils.startDefaultActivityWithApplication(application, className, getBundle());
            onStartupAdStartSuccess();
        }

        @NonNull
        private Bundle getBundle() {
            Bundle bundle = new Bundle();
            if (DEBUG) {
                LogUtils.d(TAG, "getBundle(): isColdStartup = " + coldStartup
                        + ", mAdLoadParams = " + adLoadParams + ", mDspName = " + dspName);
            }
            bundle.putBoolean("bundle_cold_start_up", coldStartup);
            bundle.putString("startup_dsp_name", dspName);
            bundle.putString("startup_cache_dsp_name", cacheDspName);
            bundle.putSerializable("startup_ad_data", startupAdData);
            bundle.putSerializable("startup_ad_params", adLoadParams);
            return bundle;
        }
    };

    /**
     * Both failure routes behave the same, because onStartupAdStartFail checks the startup
     * activity through its own paths.
     */
    private StartupCallback mStartupFailCallback = new StartupCallback() {
        @Override
        public void onFinishSecureContext() {
            if (DEBUG) {
                LogUtils.d(TAG, "onFinishSecureContextForUI isColdStartup = " + coldStartup);
            }
            onStartupAdStartFail();
        }

        @Override
        public void onFinishUnSecureContext() {
            if (DEBUG) {
                LogUtils.d(TAG, "onFinishUnSecureContextForUI isColdStartup = " + coldStartup);
            }
            onStartupAdStartFail();
        }
    };

    /**
     * A null callback returns before the timing record and before any activity work.
     */
    private void onStartupFinish(StartupCallback startupCallback) {
        if (startupCallback == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "onStartupFinish callback == null");
            }
            return;
        }
        {
            if (DEBUG) {
                LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), positionId,
                        "remove_window_start", GlobalAdConfig.getApplication()
                        .getString(R.string.mtb_remove_window_start)));
            }
        }
        if (DisplayUtils.isActivityValid(getStartupActivity())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[onStartupFinish] secure");
            }
            startupCallback.onFinishSecureContext();
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[onStartupFinish] unsecure");
            }
            startupCallback.onFinishUnSecureContext();
        }
    }

    private long getCallbackDelayTime() {
        // Remaining wait equals the requested duration minus the time already elapsed. Example:
        // duration 3000 and start at t=1000 give 1800 ms at t=2200; at t=4500 the result is -500,
        // which is clamped to 0.
        long delayTime = delayDuration - System.currentTimeMillis() + startActivityTime;
        if (DEBUG) {
            LogUtils.d(TAG, "getCallbackDelayTime delayTime ==== " + delayTime + " mDelayDuration " + delayDuration + " mStartActivityTime " + startActivityTime);
        }
        return delayTime > 0 ? delayTime : 0;
    }

    @TrackedApi
    public void registerAdViewListener(StateCallback stateCallback) {
        AdActivity.registerStartAdLifecycleCallback(stateCallback);
    }

    @TrackedApi
    public void unregisterAdViewListener(StateCallback stateCallback) {
        AdActivity.unregisterStartAdLifecycleCallback(stateCallback);
    }
}
