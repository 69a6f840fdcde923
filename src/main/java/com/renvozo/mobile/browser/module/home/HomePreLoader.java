/*
 * Decides at activity start whether to run the browser activity's real creation at once or to
 * defer it behind a placeholder splash view. When it defers, it posts a task to the window's decor
 * view, and that task posts again to a Handler before calling onRealCreate. Meanwhile the splash
 * layout covers the window over a white background. The placeholder is removed once the home page
 * reports ready and the splash ad is not in its shown state, or later when SplashAdManager reports
 * its result. onDestroy drops pending tasks, the activity reference and the ad listener.
 */
package com.renvozo.mobile.browser.module.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.android.browser.BrowserActivity;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.AppInfo;

public class HomePreLoader {

    /**
     * bannerId and bannerPosition hold this value until their setters are called.
     */
    private static final int UNSET = 0;

    public static final int STATUS_ONE = 1;

    public static final int STATUS_TWO = 2;

    public static final int STATUS_THREE = 3;

    public static final int STATUS_FOUR = 4;

    public static final int STATUS_FIVE = 5;

    public static final int STATUS_SIX = 6;

    private BrowserActivity activity;

    private View preView;

    /**
     * Set by onHomePageReady and never reset; handleSplashResult removes the placeholder only once
     * it is true.
     */
    private boolean homePageRemoved;

    private long startTime;

    private Bundle savedState;

    private Handler mainHandler;

    private int bannerId = UNSET;

    private int bannerPosition = UNSET;

    public HomePreLoader(BrowserActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.savedState = savedInstanceState;
        // Bound to the looper of the thread that constructs this object.
        mainHandler = new Handler();
        // SplashAdManager holds only one listener, so this replaces any earlier one; onDestroy
        // clears it.
        SplashAdManager.getInstance().setListener(new SplashAdManager.SplashAdListener() {
            @Override
            public void onSplashResult(boolean isAdShow) {
                handleSplashResult(isAdShow);
            }
        });
    }

    public void preload() {
        startTime = System.currentTimeMillis();
        // The deferred task is posted before the splash view is inflated, so it runs only after
        // this call returns and the placeholder is already in the window.
        if (shouldDelayLoad()) {
            scheduleDeferredCreate();
            inflateSplashAd();
            setWhiteBackground();
        } else {
            doRealCreate();
        }
    }

    private void inflateSplashAd() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The decor view is passed only for layout params; attachToRoot is false because
        // showFullScreenView adds the view itself.
        View splashAdView = inflater.inflate(R.layout.layout_pre_view_splash_ad, getRootView(), false);
        showFullScreenView(splashAdView);
    }

    /**
     * 将Window背景设为白色
     */
    private void setWhiteBackground() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
    }

    private void showWrappedView(View view) {
        if (isActivityAlive()) {
            preView = view;
            fillPreloadedData();
            getRootView().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void showFullScreenView(View view) {
        if (isActivityAlive()) {
            preView = view;
            getRootView().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void fillPreloadedData() {
        HomeImageCache.getInstance().getLastTopBannerWeather();

        // 填充天气
        String[] weatherData = HomeImageCache.getInstance().loadStringArray(HomeConstants.LAST_WEATHER);
        boolean weatherAvailable = (weatherData != null) && (weatherData.length == 3);
        if (weatherAvailable) {
            int length = weatherData.length;
            for (int i = 0; i < length; ++i) {
                Logger2.d("PreLoader","value="+weatherData[i]);
            }
            TextView tvTemp = (TextView) preView.findViewById(R.id.tv_weather_temp);
            TextView tvCondition = (TextView) preView.findViewById(R.id.tv_weather_condition);
            TextView tvAqi = (TextView) preView.findViewById(R.id.tv_weather_aqi);
            tvTemp.setText(weatherData[0]);
            tvCondition.setText(weatherData[1]);
            tvAqi.setText(weatherData[2]);
        }

        // 入口名称
        String[] entryData = HomeImageCache.getInstance().loadStringArray(HomeConstants.LAST_ENTRY);
        boolean entryAvailable = (entryData != null) && (entryData.length == 5);
        if (entryAvailable) {
            int[] tvNameIds = new int[]{
                    R.id.tv_banner_array1,
                    R.id.tv_banner_array2,
                    R.id.tv_banner_array3,
                    R.id.tv_banner_array4,
                    R.id.tv_banner_array5};
            for (int i = 0; i < 5; ++i) {
                TextView tv = (TextView) preView.findViewById(tvNameIds[i]);
                tv.setText(entryData[i]);
            }
        }
    }

    private void handleSplashResult(boolean isAdShow) {
        Logger2.d("BrowserTime", "onSplashAdCallRemove=" + isAdShow);
        // If the ad result arrives before the home page is ready, nothing happens here;
        // onHomePageReady then removes the placeholder, because the status is no longer
        // STATE_SHOWN.
        if (homePageRemoved) {
            removePreView();
        }
    }

    /**
     * 首页展示
     */
    public void onHomePageReady() {
        Logger2.d("BrowserTime", "onHomePageCallRemove, mSplashAdStatus=" + SplashAdManager.getInstance().getSplashStatus());
        homePageRemoved = true;
        // While the ad is in STATE_SHOWN, removal is left to handleSplashResult; in STATE_NONE or
        // STATE_FINISHED the placeholder goes now.
        if (SplashAdManager.getInstance().getSplashStatus() != SplashAdManager.STATE_SHOWN) {
            removePreView();
        }
    }

    private void removePreView() {
        // Both removal paths can reach this; clearing preView makes a second call do nothing.
        if (preView != null) {
            Logger2.d("BrowserTime", "removePreView");
            ViewParent parent = preView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(preView);
            }
            preView = null;
        }
    }

    private ViewGroup getRootView() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public void onDestroy() {
        // Removing the decor-view task and every message on mainHandler stops a pending
        // doRealCreate; a null activity then makes isActivityAlive false.
        activity.getWindow().getDecorView().removeCallbacks(deferredCreateTask);
        mainHandler.removeCallbacksAndMessages(null);
        activity = null;
        SplashAdManager.getInstance().clearListener();
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerPosition(int bannerPosition) {
        this.bannerPosition = bannerPosition;
    }

    public int getBannerPosition() {
        return bannerPosition;
    }

    /**
     * 安排延迟加载
     */
    private void scheduleDeferredCreate() {
        if (isActivityAlive()) {
            // Delivered later through the view's message queue, not run inline.
            activity.getWindow().getDecorView().post(deferredCreateTask);
        }
    }

    /**
     * Two hops: the decor view post, then a post to mainHandler, which puts the real create at
     * least one more message-loop turn after this runs.
     */
    private Runnable deferredCreateTask = new Runnable() {
        @Override
        public void run() {
            if (isActivityAlive()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doRealCreate();
                    }
                });
            }
        }
    };

    /**
     * 执行真正的Create
     */
    private void doRealCreate() {
        Logger2.d("BrowserTime", "version=" + AppInfo.getAppVersionName(activity) + ", doRealCreate=" + (System.currentTimeMillis() - startTime));
        // Skips creation if the activity was destroyed while the task waited.
        if (isActivityAlive()) {
            activity.onRealCreate(savedState);
        }
    }

    /**
     * 是否需要延迟加载
     */
    private boolean shouldDelayLoad() {
        // With no usable activity or intent, load at once, so the deferred path never runs without
        // an activity.
        if (activity == null || activity.isDestroyed() || activity.getIntent() == null) {
            return false;
        } else {
            Intent intent = activity.getIntent();

            String launchMode = intent.getStringExtra("launch_mode");
            // A launch tagged with this launch_mode extra always creates at once, without the
            // placeholder.
            if (TextUtils.equals(launchMode, "MTPush打开")) {
                return false;
            }

            boolean delayLoad = intent.getBooleanExtra("delay_load", true);
            // Deferral only happens for a plain launch with no action, no data URI and delay_load
            // not false (it defaults to true); e.g. an intent with a view action and a URL creates
            // at once.
            if (TextUtils.isEmpty(intent.getAction()) && (intent.getData() == null) && delayLoad) {
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isDestroyed();
    }

}
