/*
 * Shows the full-screen startup ad in a VideoBaseLayout and leaves when a countdown ends, the ad
 * is skipped, or rendering fails. onCreate picks a display path from intent extras: a preloaded
 * data bean, a CPM agent named by DSP, or a cached CPM agent. Every exit runs a JumpTask on the
 * main handler, which releases the player, opens the default page when needed on a cold start, and
 * finishes. Pausing cancels the pending jump, so the next resume jumps directly; static lifecycle
 * callbacks hear about create and destroy.
 */
package com.renvozo.business.ads.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.util.pool.AsyncPool;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.SkipFinishCallback;
import com.renvozo.business.ads.core.callback.StateCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmAgentManager;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.CpmManager;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.agent.DspAgent;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.util.LaunchUtils;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.observer.ObserverHub;
import com.renvozo.business.ads.core.observer.UpdateListener;
import com.renvozo.business.ads.core.view.ProgressListener;
import com.renvozo.business.ads.core.view.VideoBaseLayout;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 启动广告页面. 展示全屏广告.
 */
public final class AdActivity extends BaseActivity {
    private static final String LOG_TAG = AdActivity.class.getSimpleName();
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Shared by all instances. register, unregister and both notify loops lock on
     * AdActivity.class, so adds and removes do not overlap an iteration.
     */
    private static HashSet<StateCallback> lifecycleCallbacks = new HashSet<StateCallback>();

    /**
     * Set by onPause and consumed by onResume, which then skips the rest of the ad and jumps
     * directly.
     */
    private boolean pausedBefore;
    /**
     * Makes stopPlayback run only on the first onStop, while releasePlayerView runs on every
     * onStop.
     */
    private boolean stopped;

    private VideoBaseLayout videoLayout;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reaches the activity only through a weak reference, so a queued jump does not keep a
     * finished activity reachable. Every post and removal goes through mainHandler.
     */
    public final Runnable jumpTask = new JumpTask(this);

    /**
     * Read from the bundle_cold_start_up extra; it stays false when the intent carries no extras.
     */
    private boolean coldStartUp; // 是否是冷启动

    /**
     * Default page class, loaded by name from preferences. It stays null when the name is empty or
     * the class is not found, and that disables the default jump.
     */
    private Class DefJumpClass;
    private ActionObserver actionObserver = new ActionObserver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 禁用默认过渡动画
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);

        // videoLayout is assigned only in initView, so that must already have run; this line and
        // setContentView both dereference it.
        if (DEBUG) {LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), videoLayout.getPositionId(), "prepare_window", GlobalAdConfig.getApplication().getString(R.string.mtb_prepare_window)));}
        if (DEBUG) {
            LogUtils.w(LOG_TAG, "AdActivity onCreate 是否是冷启动 : " + coldStartUp);
        }

        if (GlobalAdConfig.isMtBrowser()) {
            if (DEBUG) {LogUtils.d(LOG_TAG, "onCreate isMtBrowser, need init NavigationBar.");}
            // setTheme comes before setContentView so the theme applies to the ad content.
            setTheme(R.style.StartUpAdPageNavigationBar);
        }

        setContentView(videoLayout);
        videoLayout.setDspAgent(new DefaultDspAgent());
        videoLayout.setClickCallback(StartupAdClient.getInstance().getClickCallback());
        videoLayout.setLayoutCallback(StartupAdClient.getInstance().getLayoutCallback());

        // Listens for render-failure events; it is removed in onPause and re-added in onResume.
        ObserverHub.getInstance().addListener(actionObserver);

        String dspName = getIntent().getStringExtra("startup_dsp_name");
        AdLoadParams adLoadParams = (AdLoadParams) getIntent().getSerializableExtra("startup_ad_params");
        AdDataInfosBean adDataInfosBean = (AdDataInfosBean) getIntent().getSerializableExtra("startup_ad_data");

        if (DEBUG) {
            LogUtils.d(LOG_TAG, "adDataInfosBean = " + adDataInfosBean);
        }

        StartupAdClient.getInstance().setAdActivity(this);
        int position = StartupAdClient.getInstance().getPositionId();
        // Path one: load params plus a preloaded data bean are rendered directly, and hot startup
        // is recorded as the opposite of coldStartUp.
        if (adLoadParams != null && adDataInfosBean != null) {
            videoLayout.setProgressListener(countDownListener);
            videoLayout.displayAd(adLoadParams, adDataInfosBean);
            AdDataManager2.HotStartupTracker.recordHotStartup(!coldStartUp);
        } else if (adLoadParams != null && !TextUtils.isEmpty(dspName)) {
            videoLayout.setProgressListener(countDownListener);
            //CPM相关
            CpmAgent cpmAgent = CpmAgentManager.getInstance().getAgent(position);
            if (DEBUG) {
                LogUtils.d(LOG_TAG, "[CPMTest] AdActivity onCreate() cpmAgent : " + cpmAgent + ", dspName = " + dspName);
            }
            if (cpmAgent != null) {
                AdDataManager2.HotStartupTracker.recordHotStartup(!coldStartUp);
                videoLayout.displayWithCpmAgent(adLoadParams, cpmAgent, dspName);
            } else {
                onRenderFailed();
            }
            CpmAgentManager.getInstance().removeAgent(position);
        } else {
            String cacheDsp = getIntent().getStringExtra("startup_cache_dsp_name");
            if (DEBUG) {
                LogUtils.d(LOG_TAG, "[AdActivity] onCreate(): cacheDsp = " + cacheDsp);
            }
            // Path three needs a network connection, load params and a cache DSP name. Any missing
            // piece ends in onRenderFailed, which schedules the jump immediately.
            if (NetworkUtils.isNetworkAvailable() && adLoadParams != null && !TextUtils.isEmpty(cacheDsp)) {
                videoLayout.setProgressListener(countDownListener);
                if (DEBUG) {
                    LogUtils.d(LOG_TAG, "[CPMTest] AdActivity onCreate() position : " + position);
                }
                AdDataManager2.HotStartupTracker.recordHotStartup(!coldStartUp);
                //CPM相关
                CpmCacheAgent cpmCacheAgent = CpmManager.getInstance().getCpmCacheAgent(position);
                if (cpmCacheAgent != null) {
                    videoLayout.displayWithCpmInfo(adLoadParams, cpmCacheAgent, cacheDsp);
                } else {
                    if (DEBUG) {
                        LogUtils.d(LOG_TAG, "[CPMTest] AdActivity onCreate() render failed!");
                    }
                    onRenderFailed();
                }
                // Removed after use whether or not one was found, as with the CPM agent above.
                CpmManager.getInstance().removeCacheAgent(position);
            } else {
                if (DEBUG) {
                    LogUtils.d(LOG_TAG, "[CPMTest] AdActivity onCreate() render failed!");
                }
                onRenderFailed();
            }
        }

        // Runs for every path, including failures, so onEnter listeners fire even when no ad is
        // shown.
        notifyStartAdCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (DEBUG) {LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), videoLayout.getPositionId(), "show_startup_start", GlobalAdConfig.getApplication().getString(R.string.mtb_show_startup_start)));}
        if (DEBUG) {LogUtils.i(LOG_TAG, "AdActivity onResume，isColdStartup : " + coldStartUp);}

        // onPause cancelled the pending jump, so the ad is not resumed. The observer is re-added
        // and the screen exits at once.
        if (pausedBefore) {
            pausedBefore = false;
            ObserverHub.getInstance().addListener(actionObserver);
            if (DEBUG) {LogUtils.i(LOG_TAG, "AdActivity onResume， 开屏走过了onPause, 需要直接跳转， jumpDirectly");}
            jumpDirectly();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (DEBUG) {LogUtils.i(LOG_TAG, "AdActivity onPause， isColdStartup : " + coldStartUp);}

        pausedBefore = true;
        // Together with removing jumpTask below, a countdown never finishes the activity while it
        // is paused; onResume takes over from there.
        videoLayout.onDetached();
        videoLayout.pausePlayer();

        ObserverHub.getInstance().removeListener(actionObserver);

        mainHandler.removeCallbacks(jumpTask);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (DEBUG) {LogUtils.i(LOG_TAG, "AdActivity onStop， isColdStartup : " + coldStartUp);}

        if (!stopped) {
            videoLayout.stopPlayback();
            stopped = true;
        }
        videoLayout.releasePlayerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (DEBUG) {LogUtils.i(LOG_TAG, "AdActivity onDestroy， isColdStartup : " + coldStartUp);}

        // Releases the player and layout and drops any pending jump and the observer, then tells
        // the client the activity is gone and fires onExit.
        releaseResources();
        StartupAdClient.getInstance().clearAdActivity();

        // 通知开屏流程结束
        notifyStartAdDestroy();
    }

    /**
     * 释放数据立即跳转
     */
    private void jumpDirectly() {
        if (DEBUG) {LogUtils.i(LOG_TAG, "AdActivity jumpDirectly, 先释放player, 接着startActivity，最后finish");}

        // Unlike jumpToDefClassPage, this path starts the default page without the fade transition
        // and without recording show_startup_end.
        videoLayout.releasePlayer();
        if (shouldJumpToDefault()) {
            if (DEBUG) {LogUtils.i(LOG_TAG, "AdActivity jumpDirectly, allowDefJump, startActivity");}
            startActivity(new Intent(this, DefJumpClass));
        }
        finish();
    }

    @Override
    public void initData() {
        readIntentData();
        loadDefClass();
    }

    @Override
    public void initView() {
        // onCreate depends on this layout. The skip callback holds the activity only weakly.
        videoLayout = new VideoBaseLayout(this);
        videoLayout.setBackgroundColor(Color.WHITE);
        videoLayout.setSkipFinishCallback(new SkipCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never closes the ad; only the jump paths leave the
        // screen.
        if (DEBUG) {LogUtils.d(LOG_TAG, "onBackPressed:" + coldStartUp);}
    }

    public void releaseResources() {
        videoLayout.releasePlayer();
        // Clearing the skip callback and removing jumpTask stop any further jump from being
        // triggered through this layout or handler.
        videoLayout.setSkipFinishCallback(null);
        videoLayout.destroy();
        mainHandler.removeCallbacks(jumpTask);

        ObserverHub.getInstance().removeListener(actionObserver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-runs initData, which reads extras through getIntent() and reloads the default class
        // name.
        initData();
    }

    /**
     * If the activity don't contain in running task, we should jump default class before finish
     */
    private boolean shouldJumpToDefault() {
        boolean isActivityRoot = isTaskRoot();
        if (DEBUG) {
            LogUtils.i(LOG_TAG, "isColdStartup:" + coldStartUp + ",isTaskRoot():" + isActivityRoot + ",DefJumpClassName:" + DefJumpClass);
        }
        // True only for a cold start with a loaded default class and a still-valid activity, and
        // only when the task lacks that page: either this activity is the task root, or
        // LaunchUtils does not find DefJumpClass running. A hot start never opens the default page
        // and only finishes.
        return coldStartUp && DefJumpClass != null && (isActivityRoot || !LaunchUtils.isActivityInRunningTask(this, 30, DefJumpClass))
                && DisplayUtils.isActivityValid(this);
    }

    private void jumpToDefClassPage() {
        if (DEBUG) {LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), videoLayout.getPositionId(), "show_startup_end", GlobalAdConfig.getApplication().getString(R.string.mtb_show_startup_end)));}
        // 启动首页
        startActivity(new Intent(this, DefJumpClass));
        // 添加一个过渡动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void onRenderFailed() {
        // Records !coldStartUp as the hot-startup-on-resume flag and schedules an immediate jump.
        // On a cold start it also fetches settings on the current thread.
        AdDataManager2.HotStartupTracker.setHotStartupOnResume(!coldStartUp);
        postJumpTask();
        if (coldStartUp) {
            AdDataManager2.SettingsManager.fetchSettings();
        }
    }

    private void postJumpTask() {
        // Removing first keeps at most one jump queued. Example: a skip during a 5000 ms countdown
        // cancels the delayed jump and replaces it with one that runs on the next main-loop pass.
        mainHandler.removeCallbacks(jumpTask);
        mainHandler.post(jumpTask);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle params = intent.getExtras();
            if (null != params) {
                // Bundle.getBoolean returns false when the key is absent.
                coldStartUp = params.getBoolean("bundle_cold_start_up");
                if (DEBUG) {LogUtils.w(LOG_TAG, "getIntentData 从client中获取是否是冷启动， isColdStartup : " + coldStartUp);}
            }
        }
    }

    /**
     * Each progress call restarts the timer by replacing the pending jump with one delayed
     * startupCountMills. A call with 3000 finishes the screen about 3 s after that latest call.
     */
    private final ProgressListener countDownListener = new ProgressListener() {
        @Override
        public void onProgress(long startupCountMills) {
            // 时间更新了，更新时间
            mainHandler.removeCallbacks(jumpTask);

            if (DEBUG) {LogUtils.i(LOG_TAG, "[CountDown3][onRenderSuccess] startupCountMills:" + startupCountMills);}
            mainHandler.postDelayed(jumpTask, startupCountMills);

            // 全屏视频渲染成功回调
            if (coldStartUp) {
                // On a cold start every progress call also queues a settings fetch through
                // AsyncPool.
                AsyncPool.execute(LOG_TAG, new ReleaseTask());
            }
        }
    };

    private void loadDefClass() {
        // An empty stored name, or a name whose class is not found (that case is logged), leaves
        // DefJumpClass with whatever value it already had.
        String DefJumpClassName = AdDataManager2.PreferenceHelper.getString("def_startup_class_name", "");
        if (!TextUtils.isEmpty(DefJumpClassName)) {
            try {
                DefJumpClass = Class.forName(DefJumpClassName);
            } catch (ClassNotFoundException e) {
                LogUtils.printException(e);
            }
        }
    }

    /**
     * @param callback 注册当前的生命周期的观察回调监听
     */
    public static void registerStartAdLifecycleCallback(StateCallback callback) {
        if (DEBUG) {LogUtils.i(LOG_TAG, "registerStartAdLifecycleCallback :" + callback);}
        // Null callbacks are ignored, and because the set is a HashSet the same callback is never
        // held twice.
        if (callback != null) {
            synchronized (AdActivity.class) {
                lifecycleCallbacks.add(callback);
            }
        }
    }

    /**
     * @param callback 反注册生命周期的观察回调
     */
    public static void unregisterStartAdLifecycleCallback(StateCallback callback) {
        if (DEBUG) {LogUtils.i(LOG_TAG, "unRegisterStartAdLifecycleCallback :" + callback);}
        if (callback != null) {
            synchronized (AdActivity.class) {
                lifecycleCallbacks.remove(callback);
            }
        }
    }

    /**
     * 通知当前的开屏页面创建
     */
    public static void notifyStartAdCreate() {
        if (DEBUG) {LogUtils.i(LOG_TAG, "notifyStartAdCreate");}
        // Callbacks run while the class lock is held, in HashSet iteration order, which is
        // unspecified.
        if (!lifecycleCallbacks.isEmpty()) {
            synchronized (AdActivity.class) {
                for (StateCallback callback : lifecycleCallbacks) {
                    callback.onEnter();
                }
            }
        }
    }

    /**
     * 通知当前的开屏页面关闭
     */
    public static void notifyStartAdDestroy() {
        if (DEBUG) {LogUtils.i(LOG_TAG, "notifyStartAdDestroy");}
        if (!lifecycleCallbacks.isEmpty()) {
            synchronized (AdActivity.class) {
                for (StateCallback callback : lifecycleCallbacks) {
                    callback.onExit();
                }
            }
        }
    }

    /**
     * Registered with ObserverHub, it reaches the activity only weakly. It reacts only to
     * render_fail_action events whose first argument is an Integer equal to the client's current
     * position id.
     */
    private static class ActionObserver implements UpdateListener {
        private final WeakReference<AdActivity> activityRef;

        ActionObserver(AdActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void fireUpdate(String action, Object[] objects) {
            if (DEBUG) {
                LogUtils.d(LOG_TAG, "AdActivity notifyAll action ====== " + action);
            }
            // Example: with position id 3, objects {3} passes. An empty array, a String first
            // element or a first element of 4 is ignored; the Integer is unboxed, so values are
            // compared rather than references.
            if (CollectionUtils.isEmpty(objects) || !(objects[0] instanceof Integer) || (Integer) objects[0] != StartupAdClient.getInstance().getPositionId()) {
                return;
            }
            if (DEBUG) {LogUtils.d(LOG_TAG, "AdActivity mAdActivityvRef.get() != null ======== " + (activityRef.get() != null));}
            if (activityRef.get() != null) {
                if (DEBUG) {LogUtils.i(LOG_TAG, "AdActivity [nextRoundTest] action:" + action + ",objects:" + Arrays.toString(objects) + ",isColdStartup:" + activityRef.get().coldStartUp);}
                switch (action) {
                    case "mtb.observer.render_fail_action":
                        activityRef.get().onRenderFailed();
                        break;
                }
            }
        }
    }

    /**
     * Performs the settings fetch that countDownListener queues on a cold start.
     */
    private static class ReleaseTask implements Runnable {
        ReleaseTask() {
        }

        @Override
        public void run() {
            AdDataManager2.SettingsManager.fetchSettings();
        }
    }

    /**
     * Posts the jump immediately when triggered, replacing any countdown jump that is still
     * pending.
     */
    private static class SkipCallback implements SkipFinishCallback {
        final WeakReference<AdActivity> activityRef;

        SkipCallback(AdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAction() {
            //执行回调函数
            if (DEBUG) {LogUtils.i(LOG_TAG, "AdActivity SkipFinishCallback onFinish， mAdActivityRef.get() : " + activityRef.get());}

            if (null != activityRef.get()) {
                activityRef.get().postJumpTask();
            }
        }
    }

    private static class JumpTask implements Runnable {
        private final WeakReference<AdActivity> activityRef;

        JumpTask(AdActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (DEBUG) {LogUtils.i(LOG_TAG, "[CountDown3]AdActivity JumpTask run");}
            // Does nothing once the activity has been collected. Otherwise it releases the player,
            // opens the default page only when shouldJumpToDefault allows, and always finishes.
            AdActivity activity = activityRef.get();
            if (null != activity) {
                activity.videoLayout.releasePlayer();
                if (activity.shouldJumpToDefault()) {
                    if (DEBUG) {LogUtils.i(LOG_TAG, "[CountDown3]AdActivity JumpTask run, jumpToDefClassPage : " + activityRef.get().coldStartUp);}
                    activity.jumpToDefClassPage();
                }
                if (DEBUG) {LogUtils.i(LOG_TAG, "[CountDown3]AdActivity JumpTask 准备调 finish");}
                activity.finish();
            }
        }
    }

    /**
     * Reports no ad as ready and returns null for every lookup, list and transition type. It
     * supplies only the client's position id and reports itself valid.
     */
    private class DefaultDspAgent implements DspAgent {
        @Override
        public boolean isAdReady() {
            return false;
        }

        @Override
        public AbsRequest getRequest() {
            return null;
        }

        @Override
        public int getPosition() {
            return StartupAdClient.getInstance().getPositionId();
        }

        @Override
        public Dsp findAdByName(String dspName) {
            return null;
        }

        @Override
        public List<Dsp> getAdList() {
            return null;
        }

        @Override
        public Dsp findAd(int positionId, String adIndex, String hbSource) {
            return null;
        }

        @Override
        public String getTransitionType() {
            return null;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void onDestroyAgent() {

        }
    }
}
