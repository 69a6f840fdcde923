/*
 * Shows a full-screen custom ad page. launch packs the page id, URL, title, report info and load
 * parameters into an Intent, and onCreate reads them back through parseIntent, builds the title
 * bar and a white loading spinner, then asks a VideoBaseLayout to load the page. AdLoadCallback
 * then either swaps the spinner for the loaded layout and adds a voice button, or shows the error
 * as a toast. Every live instance sits in a static list, so the close button, clearNative and
 * finishAllActivities can close the whole stack at once. Lifecycle callbacks pause, stop and
 * release the player, and later resumes log a page impression.
 */
package com.renvozo.business.ads.meitu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvozo.business.ads.analytics.cloud.AnalyticsAdEntity;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.CpmLocalCommand;
import com.renvozo.business.ads.core.callback.ActivityCallback;
import com.renvozo.business.ads.core.callback.task.ClearListener;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.PlayerViewPool;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.R;
import com.renvozo.business.ads.meitu.data.ReportManager;
import com.renvozo.business.ads.meitu.ui.generator2.PlayerVoiceViewGenerator;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerVoiceView;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBar;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBarFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义页面容器
 */
public final class NativeActivity extends Activity implements ClearListener {
    private static final String TAG = "NativeActivity";

    private static final boolean DEBUG = LogUtils.enabled;

    private static final String KEY_POSITION_ID = "position_id";
    private static final String KEY_PAGE_ID = "page_id";
    private static final String KEY_PAGE_URL = "page_url";
    private static final String KEY_PAGE_TITLE = "page_title";
    private static final String KEY_LAST_REPORT_INFO = "last_report_info";
    private static final String KEY_AD_LOAD_PARAMS = "ad_load_params";
    private static final String KEY_EXTRA_BUNDLE = "extra_bundle";
    private static final String KEY_SALE_TYPE = "sale_type";
    private static final String KEY_DSP_EXACT_NAME = "dsp_exact_name";

    /**
     * Shared by all instances and created lazily on the first onCreate; onCreate adds each
     * instance, onDestroy removes it, and finishAllActivities empties it.
     */
    private static List<NativeActivity> activities;
    private int positionId;// 广告位ID
    private String pageId;// 自定义页面ID
    private String pageUrl;// 自定义页面URL
    private String pageTitle; // 页面标题
    private ReportInfoBean lastReportInfo;
    private AdLoadParams adLoadParams;//广告请求参数
    private String saleType;

    private RelativeLayout loadingLayout;
    private SurfaceView surfaceView;
    private VideoBaseLayout baseLayout;
    private FrameLayout adContainer;
    private TitleBar titleBar;
    /**
     * Lets onResume skip the impression log on the first resume after onCreate.
     */
    private boolean firstResume = true;
    /**
     * Makes sure the player view goes to the pool watchdog on the first pause only, not on every
     * pause.
     */
    private boolean playerViewCached = false;

    PlayerVoiceView voiceView;

    /**
     * 广告曝光上报时使用
     */
    private String dspExactName;
    /**
     * Instances created minus instances destroyed, held at zero or above; read together with the
     * list size to decide whether the close button shows.
     */
    private static int instanceCount = 0;

    /**
     * 关闭所有 NativeActivity
     */
    public static void finishAllActivities() {
        // finish() only schedules destruction, so onDestroy does not remove entries while this
        // loop runs; the list is cleared afterwards, which makes the later contains check in
        // onDestroy false.
        if (activities != null) {
            int count = activities.size();
            for (int i = 0; i < count; i++) {
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }
            activities.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            LogUtils.debug(TAG, "onCreate");
        }
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        if (MtbAdSetting.getInstance().getTrackingEnabled()) {
            // Adding zero flags leaves the window unchanged, so full screen is applied only in the
            // else branch, when tracking is disabled.
            getWindow().addFlags(0);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (activities == null) {
            activities = new ArrayList<>();
        }
        // The instance is counted and listed before the views are built, because initTitleBar
        // reads both values to decide whether the close button shows.
        instanceCount++;
        activities.add(this);

        // Any exception while building the page is logged here, including a missing extra bundle
        // in parseIntent, and onCreate still goes on to notify the callback and register for
        // clearNative.
        try {
            if (GlobalAdConfig.isMtBrowser()) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "onCreate isMtBrowser, need init NavigationBar.");
                }
                setTheme(R.style.NavigationBar);
            }
            setContentView(R.layout.mtb_kit_native_activity);
            initViews();
            // The spinner stays in the container until AdLoadCallback removes it; the zero-sized
            // SurfaceView stays for the life of the page.
            adContainer.addView(loadingLayout);
            adContainer.addView(surfaceView);
            // finish() only schedules the close, so after bad extras the title check and
            // initAdView still run.
            if (!parseIntent()) {
                finish();
            }
            if (TextUtils.isEmpty(pageTitle)) {
                finish();
            } else {
                titleBar.setTitle(pageTitle);
            }

            initAdView();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        // The host app's callback, if one is set, sees the starting Intent after the page has been
        // set up.
        if (MtbAdSetting.getInstance().getActivityCallback() != null) {
            MtbAdSetting.getInstance().getActivityCallback().onStartIntent(this, getIntent());
        }
        // Registers this instance so StartupAdClient can call clearNative, which closes every open
        // custom page.
        StartupAdClient.getInstance().setNativeClearCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an impression only when the user comes back to the page, for example after a screen
        // covering it closes, and not when the resume comes from a hot startup. The ad entity is
        // parsed from JSON stored in preferences under pageId, with an empty string as the
        // default.
        if (!firstResume && !AdDataManager2.HotStartupTracker.isHotStartupCausedResume(NativeActivity.class.getSimpleName())) {
            AnalyticsAdEntity analyticsAdEntity = AdDataManager2.parseJson(AdDataManager2.PreferenceHelper.getString(pageId, ""), AnalyticsAdEntity.class);
            ReportManager.MeituRenderAdapter.logNativePageImpression(
                    "2",
                    pageId, // 自定义页面ID
                    analyticsAdEntity,
                    saleType,
                    "realtime",
                    -1,
                    dspExactName
            );
        }
        firstResume = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (MtbAdSetting.getInstance().getActivityCallback() != null) {
            MtbAdSetting.getInstance().getActivityCallback().onSendIntent(this, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DEBUG) {
            LogUtils.info(TAG, "Activity onPause, mMtbBaseLayout = [" + baseLayout + "]");
        }
        if (baseLayout != null) {
            baseLayout.pausePlayer();

            // On the first pause only, the player view goes to the pool watchdog, keyed by the
            // string of its hashCode; onDestroy ends the watch with the same key.
            if (!playerViewCached) {
                playerViewCached = true;

                PlayerBaseView mtbPlayerView = baseLayout.getMtbPlayerView();
                if (mtbPlayerView != null) {
                    PlayerViewPool.getInstance().getWatchDog(String.valueOf(mtbPlayerView.hashCode())).startWatch(mtbPlayerView);
                }
            }


        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean ishotStartCausedStop = AdDataManager2.HotStartupTracker.isHotStartupCausedStop(NativeActivity.class.getSimpleName());
        boolean isNotHotStartupCausedStop = !ishotStartCausedStop;
        if (DEBUG) {
            LogUtils.debug(TAG, "onStop, mMtbBaseLayout = [" + baseLayout + "]," + " isNotHotStartupCausedStop = [" + isNotHotStartupCausedStop + "]");
        }
        // Playback is stopped unless a hot startup caused the stop; in that case the player is
        // left as it is.
        if (baseLayout != null && isNotHotStartupCausedStop) {
            baseLayout.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            LogUtils.debug(TAG, "onDestroy, mMtbBaseLayout = [" + baseLayout + "]");
        }
        if (baseLayout != null) {
            // 播放器释放时，清空缓存
            PlayerBaseView mtbPlayerView = baseLayout.getMtbPlayerView();
            if (mtbPlayerView != null) {
                // Uses the same key format as onPause, so the watch started there is the one ended
                // here.
                String s = String.valueOf(mtbPlayerView.hashCode());
                PlayerViewPool.getInstance().getWatchDog(s).endWatch(s);
            }
            baseLayout.releasePlayer();
            baseLayout.destroy();
            // Cleared so that later lifecycle calls skip the player steps.
            baseLayout = null;
        }
        ActivityCallback activityCallback = MtbAdSetting.getInstance().getActivityCallback();
        if (activityCallback != null) {
            activityCallback.onShareInit(this);
        }
        // Guarded so the count cannot go negative.
        if (instanceCount > 0) {
            instanceCount--;
        }
        // After finishAllActivities the list is already empty, so no remove happens.
        if (activities != null && activities.contains(this)) {
            activities.remove(this);
        }
    }

    /**
     * 初始化View
     */
    void initViews() {
        initTitleBar();
        initLoadingLayout();
        initLoadFailLayout();
        surfaceView = new SurfaceView(this);
        // A 0 by 0 size means it takes no space in the container.
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        if (DEBUG) {
            LogUtils.debug(TAG, "initActivityLayout");
        }
        adContainer = (FrameLayout) findViewById(R.id.ad_layout);
        titleBar = TitleBarFactory.getTitleBar(this, R.id.root, R.id.title_bar);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both counts already include this instance, because onCreate registers it first. For
        // example, a second page stacked on the first gives 2 and 2, so it shows a close button
        // that finishes both pages; a lone page gives 1 and hides the button.
        if (instanceCount > 1 && activities.size() > 1) {
            titleBar.getCloseButton().setVisibility(View.VISIBLE);
        } else {
            titleBar.getCloseButton().setVisibility(View.GONE);
        }
        titleBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAllActivities();
            }
        });
    }

    /**
     * 构建请求参数
     */
    private void initAdView() {
        if (DEBUG) {
            LogUtils.debug(TAG, "initAdView");
        }
        // Built here but added to adContainer only when AdLoadCallback reports success.
        baseLayout = new VideoBaseLayout(this);
        baseLayout.setClipChildren(false);
        baseLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AdLoadCallback loadCallback = new AdLoadCallback(baseLayout, loadingLayout, adContainer);
        // One request for this position and page, with data type 1 and page type "2"; its listener
        // is the callback that swaps the spinner for the layout.
        KitRequest request = new KitRequest.Builder()
                .withListener(loadCallback)
                .withPosition(positionId)
                .withPageId(pageId)
                .withDataType(1)
                .withPageType("2")
                .build();

        // The page URL from the Intent is appended to the configured host, and the full address is
        // published through MtbAdSetting.
        String nativeDownloadAdUrl = GlobalAdConfig.getHost() + pageUrl;
        MtbAdSetting.getInstance().setNativePageUrl(nativeDownloadAdUrl);
        request.setLastReportInfo(lastReportInfo);
        List<AbsRequest> list = new ArrayList<>();
        list.add(request);
        // The single request is wrapped in a list for CpmLocalCommand, which the layout then uses
        // as its agent.
        CpmLocalCommand agent = new CpmLocalCommand(list);
        baseLayout.setDspAgent(agent);
        baseLayout.setBackgroundColor(Color.BLACK);
        if (DEBUG) {
            LogUtils.debug(TAG, "initAdView refreshNativePage nativeDownloadAdUrl : " + nativeDownloadAdUrl);
        }
        // adLoadParams comes from parseIntent; if it is missing, this line throws and the catch in
        // onCreate logs it.
        adLoadParams.setType(1);
        baseLayout.refreshNativePage(adLoadParams);
    }

    /**
     * 初始化加载布局，加载时显示
     */
    private void initLoadingLayout() {
        if (DEBUG) {
            LogUtils.debug(TAG, "initLoadingLayout");
        }
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        loadingLayout.addView(progressBar);
    }

    /**
     * 初始化失败布局
     */
    private void initLoadFailLayout() {
        if (DEBUG) {
            LogUtils.debug(TAG, "initLoadFailLayout");
        }
        RelativeLayout reloadLayout = new RelativeLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        imageView.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
        reloadLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        reloadLayout.setGravity(Gravity.CENTER);
        reloadLayout.addView(imageView);
    }

    private void initVoiceView() {
        PlayerVoiceViewGenerator playerVoiceViewGenerator = new PlayerVoiceViewGenerator(null);
        // Returns null if adContainer or its context is null; the button is attached only when
        // baseLayout already has children, which is why this runs after the layout is added on
        // load success.
        voiceView = playerVoiceViewGenerator.generate(baseLayout, adContainer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DEBUG) {
            LogUtils.debug(TAG, "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
        }
        // Forwards every result to the host app's callback when one is set.
        ActivityCallback activityCallback = MtbAdSetting.getInstance().getActivityCallback();
        if (activityCallback != null) {
            activityCallback.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * 解析意图参数
     *
     * @return 解析结果 true：成功 false：失败
     */
    private boolean parseIntent() {
        // -1 marks a missing position id and fails the check below.
        positionId = getIntent().getIntExtra(KEY_POSITION_ID, -1);
        pageUrl = getIntent().getStringExtra(KEY_PAGE_URL);
        pageTitle = getIntent().getStringExtra(KEY_PAGE_TITLE);
        pageId = getIntent().getStringExtra(KEY_PAGE_ID);
        saleType = getIntent().getStringExtra(KEY_SALE_TYPE);
        dspExactName = getIntent().getStringExtra(KEY_DSP_EXACT_NAME);
        // If the bundle is missing, the next line throws instead of returning false; the catch in
        // onCreate then logs it.
        Bundle bundle = getIntent().getBundleExtra(KEY_EXTRA_BUNDLE);
        lastReportInfo = (ReportInfoBean) bundle.getSerializable(KEY_LAST_REPORT_INFO);
        adLoadParams = (AdLoadParams) bundle.getSerializable(KEY_AD_LOAD_PARAMS);
        // The page id, URL and title must be non-empty and both serialized objects present;
        // saleType and dspExactName may be null.
        if (positionId != -1 && !TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(pageUrl)
                && !TextUtils.isEmpty(pageTitle) && lastReportInfo != null && adLoadParams != null) {
            return true;
        } else {
            if (DEBUG) {
                LogUtils.warn(TAG, " ready enter NativeActivity , but don't  have position or mPageId, can not resume !");
            }
            return false;
        }
    }

    /**
     * 启动自定义页
     */
    public static void launch(Context context, String pageId, String pageUrl, String pageTitle, ReportInfoBean lastReportInfo, String dspExactName, AdLoadParams params) {
        if (DEBUG) {
            LogUtils.debug(TAG, "launchNativeActivity");
        }
        // Nothing is launched without params, because the position id and sale type both come from
        // them.
        if (params == null) {
            if (DEBUG) {
                LogUtils.error(TAG, "launchNativeActivity params is null, return.");
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_POSITION_ID, params.getPositionId());
        intent.putExtra(KEY_PAGE_ID, pageId);
        intent.putExtra(KEY_PAGE_URL, pageUrl);
        intent.putExtra(KEY_PAGE_TITLE, pageTitle);
        intent.putExtra(KEY_SALE_TYPE, params.getCpmTypeName());
        intent.putExtra(KEY_DSP_EXACT_NAME, dspExactName);

        // The two serializable objects travel in a nested bundle, which parseIntent unpacks with
        // the same keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_LAST_REPORT_INFO, lastReportInfo);
        bundle.putSerializable(KEY_AD_LOAD_PARAMS, params);
        intent.putExtra(KEY_EXTRA_BUNDLE, bundle);
        intent.setClass(context, NativeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void clearNative() {
        if (DEBUG) {
            LogUtils.debug(TAG, "clearNative finishNativeActivities");
        }
        finishAllActivities();
    }

    /**
     * 加载回调类
     */
    private final class AdLoadCallback implements com.renvozo.business.ads.core.callback.AdLoadCallback {
        /**
         * References to the activity's views, passed in at construction so the callback works on
         * the exact views that initAdView used.
         */
        final VideoBaseLayout baseLayout;
        final RelativeLayout loadingLayout;
        final FrameLayout adContainer;

        AdLoadCallback(VideoBaseLayout baseLayout,
                       RelativeLayout loadingLayout, FrameLayout adContainer) {
            this.baseLayout = baseLayout;
            this.loadingLayout = loadingLayout;
            this.adContainer = adContainer;
        }

        @Override
        public void onAdLoadSuccess() {
            if (DEBUG) {
                LogUtils.debug(TAG, "adLoadSuccess");
            }
            adContainer.removeView(loadingLayout);

            // A repeated success would add the layout a second time, and Android rejects adding a
            // view that already has a parent; scanning for an existing VideoBaseLayout child
            // prevents that.
            boolean haveBaseLayout = false;
            int childCount = adContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = adContainer.getChildAt(i);
                if (childAt instanceof VideoBaseLayout) {
                    haveBaseLayout = true;
                    if (DEBUG) {
                        LogUtils.info(TAG, "自定义页面 [adLoadSuccess] MtbBaseLayout is already in baseLayout! ");
                    }
                }
            }
            if (!haveBaseLayout) {
                adContainer.addView(baseLayout);
            }

            // Runs after the layout is attached, so the generator finds children to bind; each
            // success creates a new voice view and replaces the field.
            initVoiceView();

            if (DEBUG) {
                LogUtils.info(TAG, "自定义页面 [adLoadSuccess]");
            }
        }

        @Override
        public void onAdLoadFail(int errorCode, String errorMessage) {
            if (DEBUG) {
                LogUtils.debug(TAG, "adLoadFail code=" + errorCode + ":message:" + errorMessage);
            }
            if (baseLayout == null || loadingLayout == null || adContainer == null) {
                return;
            }
            adContainer.removeView(loadingLayout);
            // Only a non-empty message is shown; either way the spinner is gone and the layout is
            // never added.
            if (!TextUtils.isEmpty(errorMessage)) {
                Toast.makeText(baseLayout.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
            if (DEBUG) {
                LogUtils.info(TAG, "自定义页面 [adLoadFail]");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Exceptions from the default back handling are logged instead of crashing the page.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }
}
