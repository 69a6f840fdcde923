/*
 * Singleton that tracks the startup splash ad as a status moving from STATE_NONE to STATE_SHOWN to
 * STATE_FINISHED, and tells one listener the outcome. tryShowSplash checks whether an ad is due
 * and no BrowserActivity exists yet. If so, it shows the ad through ImpressionTracker on a worker
 * thread; otherwise it finishes at once with false. The visibility callbacks clear the ad client's
 * cached ad and post the finish to the main looper. After a shown ad it also stores the time and
 * waits SPLASH_DELAY_MS before reporting true, and isSplashNeeded reads that stored time to space
 * out later ads.
 */
package com.renvozo.mobile.browser.module.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.browser.Browser;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.VisibilityCallback;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.lib.common.util.WorkerThreadPool;
import com.renvozo.mobile.browser.mtb.ImpressionTracker;

import java.lang.reflect.Field;
import java.util.Calendar;

public class SplashAdManager {

    public static final int STATE_NONE = 0;

    public static final int STATE_SHOWN = 1;

    public static final int STATE_FINISHED = 2;

    /** 开屏广告展示成功后延迟通知结束的时间 */
    private static final int SPLASH_DELAY_MS = 1500;

    /** 配置文件名 */
    private static final String SPLASH_CONFIG_FILE = "splash_config";

    /** 开屏广告显示时的时间*/
    private static final String KEY_SCREEN_START_TIME = "ApScreenStartTime";

    /** 开屏广告的请求时间间隔*/
    private static final int AD_INTERVAL_MS = 1200000;

    /**
     * 单例获取方式
     */
    private static final class SplashAdManagerHolder {
        static final SplashAdManager instance = new SplashAdManager();
    }

    /**
     * 单例获取方式
     */
    public static SplashAdManager getInstance() {
        return SplashAdManagerHolder.instance;
    }

    public interface SplashAdListener {
        void onSplashResult(boolean isAdShow);
    }

    /**
     * Only one listener is held; setListener replaces it and clearListener drops it.
     */
    private SplashAdListener listener;

    private int splashStatus = STATE_NONE;

    /**
     * Main-looper handler, so the status changes and listener calls posted from the ad callbacks
     * run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 自动加载开屏广告，如果有的话
     */
    public void tryShowSplash(final Activity activity, final String positionId) {
        if (isSplashNeeded()&&!((Browser)activity.getApplication()).hasBrowserActivity()) {
            startAdScreen(activity,positionId);
            // Set right after the ad is handed to the worker thread, so the status reads
            // STATE_SHOWN before the ad is actually visible.
            splashStatus = STATE_SHOWN;
        } else {
            splashStatus = STATE_FINISHED;
            // The listener is called on the caller's thread before this method returns.
            notifyListener(false);
        }
    }

    public int getSplashStatus() {
        return splashStatus;
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * 是否需要开屏广告，规则如下：
     * 1. 距上次展示时间超过20分钟
     * 2. 跨天
     * 3. 调试开关打开
     */
    public static boolean isSplashNeeded() {
        // Defaults to 0 when no ad has been recorded, so the first check passes the interval test;
        // Math.abs makes a stored time later than now count by its distance too.
        long lastTime = PreferenceStore.getInstance().getLong(SPLASH_CONFIG_FILE, KEY_SCREEN_START_TIME, 0L);
        return (Math.abs(System.currentTimeMillis() - lastTime) >= AD_INTERVAL_MS)
                || isDifferentDay(lastTime, System.currentTimeMillis())
                || DebugConfig.isOpenScreen();
    }

    /**
     * 启动开屏广告
     */
    private void startAdScreen(final Activity activity, final String positionId) {
        Logger2.d("BrowserTime", "startAdScreen");
        final long startTime = System.currentTimeMillis();
        WorkerThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long runStart = System.currentTimeMillis();
                ImpressionTracker.getInstance().showAd(activity, positionId, new VisibilityCallback() {
                    @Override
                    public void onPause() {
                        // This callback is handled as the ad having shown: the cache is cleared
                        // and the show time is stored for the next interval check.
                        clearAdCache();

                        // 记录单次展示时间
                        PreferenceStore.getInstance().putLong(SPLASH_CONFIG_FILE, KEY_SCREEN_START_TIME,
                                System.currentTimeMillis());

                        // 延迟结束广告页面
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                splashStatus = STATE_FINISHED;
                                notifyListener(true);
                            }
                        }, SPLASH_DELAY_MS);
                        Logger2.d("BrowserTime", "onStartupAdStartSuccess=" + (System.currentTimeMillis() - startTime));
                    }

                    @Override
                    public void onResume() {
                        // This callback is handled as a failed show; no time is stored, so the
                        // next launch may try again, and the finish is posted at once with false.
                        clearAdCache();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                splashStatus = STATE_FINISHED;
                                notifyListener(false);
                            }
                        });
                        Logger2.d("BrowserTime", "onStartupAdStartFail=" + (System.currentTimeMillis() - startTime));
                    }
                });
                Logger2.d("BrowserTime", "SplashAdvertisingActivity.onCreate=" + (System.currentTimeMillis() - runStart));
            }
        });
    }


    /**
     * 清除广告SDK缓存的广告
     */
    private void clearAdCache() {
        StartupAdClient startupAdClient = StartupAdClient.getInstance();
        startupAdClient.clearStartupAdCallback();
        // 通过反射清空SDK内部的缓存字段
        try {
            // Reflection on the client's declared field named d; any lookup or access exception is
            // caught and logged, so the splash flow carries on.
            Field cacheField = StartupAdClient.class.getDeclaredField("d");
            if (cacheField != null) {
                cacheField.setAccessible(true);
                cacheField.set(startupAdClient, null);
            }
        } catch (Exception e) {
            Logger2.error("Splash clear error: " + e.getMessage());
        }
    }

    /**
     * 判断两个时间是否不在同一天（按星期几比较）
     */
    private static boolean isDifferentDay(long oldTimestamp, long newTimestamp) {
        // Compares only the day of the week: Monday 23:55 against Tuesday 00:05 counts as
        // different, but two times exactly one week apart count as the same day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(oldTimestamp);
        int oldDay = c.get(Calendar.DAY_OF_WEEK);
        c.setTimeInMillis(newTimestamp);
        int newDay = c.get(Calendar.DAY_OF_WEEK);
        return oldDay != newDay;
    }


    private void notifyListener(boolean isAdShow) {
        // Does nothing once the listener has been cleared.
        if (listener != null) {
            listener.onSplashResult(isAdShow);
        }
    }
}
