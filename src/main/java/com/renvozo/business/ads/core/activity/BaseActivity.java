/*
 * Base for activities: it logs each lifecycle and window callback when LogUtils.enabled is set,
 * and it gives subclasses two hooks, initData and initView, which run in that order right after
 * super.onCreate. Each override calls its super method first, so subclasses keep the normal
 * Activity behavior and also get the debug trace.
 */
package com.renvozo.business.ads.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.business.ads.common.LogUtils;

public abstract class BaseActivity extends Activity {

    private static final String TAG = "MtbBaseActivity";
    /**
     * DEBUG is read once when the class loads, so changing LogUtils.enabled later does not switch
     * logging on or off here.
     */
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            LogUtils.debug(TAG, "onCreate");
        }
        // initData runs before initView, so a subclass can prepare what its views need first; this
        // class sets no content view, so any setContentView call belongs in the subclass.
        initData();
        initView();
    }

    /**
     * Empty by default; a subclass overrides it to prepare data before initView runs.
     */
    public void initData() {

    }

    public void initView() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DEBUG) {
            LogUtils.debug(TAG, "onStart");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG) {
            LogUtils.debug(TAG, "onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DEBUG) {
            LogUtils.debug(TAG, "onPause");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DEBUG) {
            LogUtils.debug(TAG, "onStop");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            LogUtils.debug(TAG, "detach");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DEBUG) {
            LogUtils.debug(TAG, "onAttachedToWindow");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DEBUG) {
            LogUtils.debug(TAG, "onDetachedFromWindow");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (DEBUG) {
            LogUtils.debug(TAG, "onNewIntent");
        }
    }


}
