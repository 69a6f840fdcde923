/*
 * Base for fragments that adds no behaviour of its own: each overridden lifecycle callback first
 * calls the superclass version and then, only when DEBUG is set, logs the callback's name.
 * Subclasses that override these callbacks must keep calling super so that both the framework step
 * and this trace still run. DEBUG is a static final copy of LogUtils.enabled taken when the class
 * loads, so changing that flag later does not change whether these lines log.
 */
package com.renvozo.business.ads.core.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renvozo.business.ads.common.LogUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Every subclass logs under this same fixed tag, so the output alone does not show which
     * fragment the callback came from.
     */
    private static final String TAG = "BaseFragment";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (DEBUG) {
            LogUtils.debug(TAG, "onAttach");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            LogUtils.debug(TAG, "onCreate");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (DEBUG) {
            LogUtils.debug(TAG, "onViewCreated");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (DEBUG) {
            LogUtils.debug(TAG, "onActivityCreated");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (DEBUG) {
            LogUtils.debug(TAG, "onStart");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DEBUG) {
            LogUtils.debug(TAG, "onResume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DEBUG) {
            LogUtils.debug(TAG, "onPause");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DEBUG) {
            LogUtils.debug(TAG, "onStop");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (DEBUG) {
            LogUtils.debug(TAG, "onDetach");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            LogUtils.debug(TAG, "onDestroy");
        }
    }
}
