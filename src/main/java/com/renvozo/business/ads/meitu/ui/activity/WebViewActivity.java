/*
 * Hosts an ad web page in a WebViewFragment built from intent extras that launch() fills in, and
 * keeps a static list of live instances so clearWebView(), close() or finishAll() can finish all
 * of them at once. Back presses go to a callback set through BackPressHandler, and the default
 * back action is reached only through superOnBackPressed(). Activity results and destruction are
 * passed on to the fragment and to the share and activity callbacks held by MtbAdSetting.
 */
package com.renvozo.business.ads.meitu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.ActivityCallback;
import com.renvozo.business.ads.core.callback.task.DismissCallback;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.R;
import com.renvozo.business.ads.meitu.callback.CloseableActivity;
import com.renvozo.business.ads.meitu.callback.ShowCallback;
import com.renvozo.business.ads.meitu.callback.web.ImageShareHandler;
import com.renvozo.business.ads.meitu.ui.fragment.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示广告 webview 页面.
 */
public final class WebViewActivity extends FragmentActivity implements DismissCallback, CloseableActivity,
        BackPressHandler {
    /**
     * Intent extra keys; launch() writes all six and onCreate() reads them back, with open_url and
     * page_id required.
     */
    public static final String EXTRA_OPEN_URL = "open_url";
    public static final String EXTRA_PAGE_ID = "page_id";
    public static final String EXTRA_AD_POSITION_ID = "ad_position_id";
    public static final String EXTRA_IDEA_ID = "idea_id";
    public static final String EXTRA_EVENT_ID = "event_id";
    public static final String EXTRA_AD_ID = "ad_id";
    private static final String TAG = "MtbWebViewActivity";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Every instance created and not yet destroyed; onCreate() adds it and onDestroy() removes it,
     * so finishAll() can reach all open pages.
     */
    private static List<WebViewActivity> activities = new ArrayList<WebViewActivity>();
    private WebViewFragment fragment;
    /**
     * Invoked by onBackPressed() instead of the default back action; while null, back presses do
     * nothing.
     */
    ShowCallback backPressedCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG) LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Title removal is requested before setContentView(), which the platform requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen is forced only when tracking is disabled; the other branch adds no flags.
        if (MtbAdSetting.getInstance().getTrackingEnabled()) {
            getWindow().addFlags(0);
        } else {
            getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        }

        if (GlobalAdConfig.isMtBrowser()) {
            if (DEBUG) LogUtils.d(TAG, "onCreate isMtBrowser, need init NavigationBar.");
            setTheme(R.style.NavigationBar);
        }
        setContentView(R.layout.mtb_kit_webview_activity);

        // Without both the URL and the page id, no fragment is created and the activity finishes.
        String openUrl = getIntent().getStringExtra(EXTRA_OPEN_URL);
        String pageId = getIntent().getStringExtra(EXTRA_PAGE_ID);
        if (openUrl != null && pageId != null) {
            if (DEBUG) LogUtils.i(TAG, "webview activity页面的 openUrl : " + openUrl);
            fragment = WebViewFragment.newInstance(true, getIntent().getStringExtra(EXTRA_AD_POSITION_ID), openUrl, pageId, getIntent().getStringExtra
                (EXTRA_IDEA_ID), getIntent().getStringExtra(EXTRA_EVENT_ID), getIntent().getStringExtra(EXTRA_AD_ID));
            // The fragment replaces whatever is in the mtb_webview_fragment container and later
            // receives the results passed on by onActivityResult().
            getSupportFragmentManager().beginTransaction().replace(R.id.mtb_webview_fragment, fragment).commit();
        } else {
            if (DEBUG) LogUtils.e(TAG, "uri或webviewPageId为空，不能跳转到webview页面");
            // finish() does not return from onCreate, so the start callback, list registration and
            // clear-callback registration below still run for this instance.
            finish();
        }

        if (MtbAdSetting.getInstance().getActivityCallback() != null) {
            MtbAdSetting.getInstance().getActivityCallback().onStartIntent(this, getIntent());
        }

        activities.add(this);

        // Registers this instance with StartupAdClient; the resulting clearWebView() call finishes
        // every listed instance, not only this one.
        StartupAdClient.getInstance().setWebViewClearCallback(this);
    }

    /**
     * Finishes every registered instance; entries leave the list in onDestroy(), not in this loop.
     */
    public static void finishAll() {
        if (activities != null) {
            int size = activities.size();
            for (int i = 0; i < size; i++) {
                activities.get(i).finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (MtbAdSetting.getInstance().getActivityCallback() != null) {
            MtbAdSetting.getInstance().getActivityCallback().onSendIntent(this, intent);
        }
    }

    /**
     * Does not call the default back action; a page closes on back only when the callback, or
     * other code, calls superOnBackPressed().
     */
    @Override
    public void onBackPressed() {
        if (DEBUG) LogUtils.d(TAG, "onBackPressed");
        if (backPressedCallback != null) {
            if (DEBUG) LogUtils.d(TAG, "onBackPressed mOnBackPressedCallback != null");
            backPressedCallback.onShow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (DEBUG) LogUtils.d(TAG, "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Results go first to the fragment, then to the image share handler or, when that is
        // absent, to the activity callback, and last to the share activity handler in either case.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        ImageShareHandler handler = MtbAdSetting.getInstance().getImageShareHandler();
        if (handler != null) {
            handler.onActivityResult(this, requestCode, resultCode, data);
        } else {
            ActivityCallback activityCallback = MtbAdSetting.getInstance().getActivityCallback();
            if (activityCallback != null) {
                activityCallback.onActivityResult(this, requestCode, resultCode, data);
            }
        }

        if (MtbAdSetting.getInstance().getShareActivityHandler() != null) {
            MtbAdSetting.getInstance().getShareActivityHandler().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DEBUG) LogUtils.d(TAG, "onDestroy");
        // The image share handler is preferred over the activity callback the same way as in
        // onActivityResult(), and the share activity handler is always notified.
        ImageShareHandler handler = MtbAdSetting.getInstance().getImageShareHandler();
        if (handler != null) {
            handler.onCreate(this);
        } else {
            ActivityCallback activityCallback = MtbAdSetting.getInstance().getActivityCallback();
            if (activityCallback != null) {
                activityCallback.onShareInit(this);
            }
        }

        if (MtbAdSetting.getInstance().getShareActivityHandler() != null) {
            MtbAdSetting.getInstance().getShareActivityHandler().onDestroy(this);
        }

        // Removal here is what stops finishAll() from reaching this instance after it is
        // destroyed.
        activities.remove(this);
    }

    @Override
    public void superOnBackPressed() {
        if (DEBUG) LogUtils.d(TAG, "superOnBackPressed");
        // Exceptions from the default back action are logged and swallowed so the caller of this
        // method keeps running.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Packs the arguments into the extras read by onCreate(); a null uri or pageId makes the new
     * activity finish straight away.
     */
    public static void launch(Context context, String uri, String pageId, String positionId, String ideaId, String eventId, String
            adId) {
        if (DEBUG) LogUtils.d(TAG, "launchWebView");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_OPEN_URL, uri);
        intent.putExtra(EXTRA_PAGE_ID, pageId);
        intent.putExtra(EXTRA_AD_POSITION_ID, positionId);
        intent.putExtra(EXTRA_IDEA_ID, ideaId);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        intent.putExtra(EXTRA_AD_ID, adId);
        context.startActivity(intent);
    }

    @Override
    public void setBackPressedCallback(ShowCallback onBackPressedCallback) {
        this.backPressedCallback = onBackPressedCallback;
    }

    /**
     * Both the StartupAdClient clear request and close() end every open web page through
     * finishAll().
     */
    @Override
    public void clearWebView() {
        if (DEBUG) LogUtils.d(TAG, "clearWebView finishWebViewActivities");
        finishAll();
    }

    @Override
    public void close() {
        if (DEBUG) LogUtils.d(TAG, "close finishWebViewActivities");
        finishAll();
    }
}
