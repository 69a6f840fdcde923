/*
 * Decides when to ask AdDataManager2.SettingsManager to fetch settings again. watchHome checks on
 * return to the foreground, using the background time and the age of the cached settings.
 * watchNetwork retries after a failure caused by no network, and watchActive runs a repeating
 * timer on the main thread until clearWatchActive stops it. markOnceSucceed and
 * updateNetErrorState set the two volatile flags that these checks read.
 */
package com.renvozo.business.ads.core.data.watchdog;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.util.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * 保证当前有广告请求的手段
 */
public class SettingsRequestWatchDog {

    private static final String TAG = "SettingsRequestWatchDog";
    private static boolean DEBUG = LogUtils.enabled; // 是否开启log日志
    /**
     * Both limits are static and default to 7200 and 300 seconds; the setters write these static
     * fields, so a new value applies to every instance.
     */
    private static long aliveTime = TimeUnit.HOURS.toSeconds(2);
    private static long hotStartTime = TimeUnit.MINUTES.toSeconds(5);
    private volatile boolean isOnceSucceed;
    /**
     * Set by updateNetErrorState when no network is available and cleared by markOnceSucceed;
     * watchNetwork reads it but does not clear it.
     */
    private volatile boolean failWithNetError;

    private Runnable watchActiveRunnable;
    private Handler handler;

    public SettingsRequestWatchDog() {
    }

    /**
     * 热启动pre_load间隔，单位：秒
     */
    public void setHotStartTime(int hotStartTime) {
        this.hotStartTime = hotStartTime;
        if (DEBUG) {
            LogUtils.info(TAG, "hot_start_time = [" + hotStartTime + "]");
        }
    }

    /**
     * 多久没有请求接口 进行请求，单位:秒
     */
    public void setAliveTime(int aliveTime) {
        this.aliveTime = aliveTime;
        if (DEBUG) {
            LogUtils.info(TAG, "alive_time = [" + aliveTime + "]");
        }
    }

    /**
     * 标记配置请求已成功过一次，并清除网络失败状态
     */
    public void markOnceSucceed() {
        isOnceSucceed = true;
        if (DEBUG) {
            LogUtils.info(TAG, "isOnceSucceed true");
        }

        failWithNetError = false;
    }

    /**
     * 更新网络状态是否失败
     */
    public void updateNetErrorState() {
        failWithNetError = !NetworkUtils.isNetworkAvailable();

        if (DEBUG) {
            LogUtils.info(TAG, "isFailWithNetError:" + failWithNetError);
        }
    }

    /**
     * 后台时长超过 aliveTime 时重新拉取 preload 并请求配置；
     * 否则在从未成功或距上次更新超过 hotStartTime 时请求配置
     */
    public void watchHome() {
        DEBUG = LogUtils.enabled;
        long time = TimeUtils.getCurrentTimeSeconds();
        long lastTime = AdDataManager2.SettingsManager.getSettingsCacheTime();
        long backgroundDurationSeconds = AdDataManager2.LaunchTimer.getElapsed();
        // 后台超过 aliveTime，需要请求预拉取
        if (backgroundDurationSeconds > aliveTime) {
            if (DEBUG) {
                LogUtils.info(TAG, "watchHome watch fetchSettings setPreloadFetchSuccess(false)" + " 后台超过2小时，需要拉取preload");
            }
            StartupAdClient.getInstance().setPreloadFetchSuccess(false);
            AdDataManager2.SettingsManager.fetchSettings();
        } else if (!isOnceSucceed || time - lastTime > hotStartTime) {
            if (DEBUG) {
                LogUtils.info(TAG, "watch fetchSettings");
            }
            AdDataManager2.SettingsManager.fetchSettings();
        }

        if (DEBUG) {
            LogUtils.info(TAG, "isOnceSucceed:" + isOnceSucceed + ",backgroundDuration:"
                    + backgroundDurationSeconds + ",currentTime:" + time + ",settingUpdateTime:" + lastTime);
        }
    }

    /**
     * 上次因网络不可用而失败时，重新请求配置
     */
    public void watchNetwork() {
        if (failWithNetError) {
            AdDataManager2.SettingsManager.fetchSettings();

            if (DEBUG) {
                LogUtils.info(TAG, "watchNetwork fetchSettings");
            }
        }
        if (DEBUG) {
            LogUtils.info(TAG, "isFailWithNetError:" + failWithNetError);
        }
    }

    /**
     * 每隔 aliveTime 循环拉取一次配置
     */
    public void watchActive() {
        if (DEBUG) {
            LogUtils.info(TAG, "watchActive");
        }
        // Converts seconds to milliseconds, e.g. 7200 becomes 7,200,000 ms. The runnable captures
        // this value when it is first built, so its self-repost keeps that interval even if
        // aliveTime changes later.
        final long duration = TimeUnit.SECONDS.toMillis(aliveTime);
        if (DEBUG) {
            LogUtils.debug(TAG, "startWatchActive duration:" + duration);
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (watchActiveRunnable == null) {
            watchActiveRunnable = new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        LogUtils.info(TAG, "watchActive rearch, fetchSettings!");
                    }
                    StartupAdClient.getInstance().setPreloadFetchSuccess(false);
                    AdDataManager2.SettingsManager.fetchSettings();
                    // 循环
                    if (handler != null) {
                        // Re-posts itself, so the fetch repeats every interval until
                        // clearWatchActive removes it.
                        handler.postDelayed(this, duration);
                    }
                }
            };
        }

        // Each call adds one more pending post of the same runnable, so calling twice without
        // clearWatchActive starts two repeating chains.
        handler.postDelayed(watchActiveRunnable, duration);
    }

    public void clearWatchActive() {
        if (DEBUG) {
            LogUtils.info(TAG, "clearWatchActive");
        }
        if (handler != null && watchActiveRunnable != null) {
            // Removes every pending post of the runnable, including the one it re-posted, which
            // stops the loop; the handler and runnable are kept for a later watchActive.
            handler.removeCallbacks(watchActiveRunnable);
        }
    }
}
