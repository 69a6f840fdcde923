/*
 * Countdown skip view for an AdMob ad shown at the splash position. All construction is passed to
 * CountDownView; this class only supplies the countdown length and a debug log when the countdown
 * starts.
 */
package com.renvozo.business.ads.admob.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.CountDownView;

/**
 * 封装 {@link com.renvozo.business.ads.core.view.CountDownView }实现, 用于开屏场景的 AdmobSplash Dsp
 */

public class AdmobCountDownView extends CountDownView<Object> {

    private static final String TAG = "";
    private static final boolean DEBUG = LogUtils.isEnabled;

    public AdmobCountDownView(Context context) {
        super(context);
    }

    public AdmobCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used by AdmobSkipButtonGenerator, which passes null for the cache entity.
     */
    public AdmobCountDownView(Context context, ViewGroup parentLayout, Object dspImageCacheEntity, AbsRequest absRequest, AdLoadParams adParams) {
        super(context, parentLayout, dspImageCacheEntity, absRequest, adParams);
    }

    @Override
    protected void onCountDownStart() {
        if (DEBUG) {
            LogUtils.d(TAG, "Report baidu count downview clicked");
        }
    }

    /**
     * Reads the splash duration setting as a long and returns it narrowed to int, so only values
     * up to Integer.MAX_VALUE come through unchanged.
     */
    @Override
    protected int getStartupCountMillsDuration() {
        long splashDuration = AdDataManager2.SettingsManager.getSplashDuration3();
        if (DEBUG) {
            LogUtils.d(TAG, "Splash delay for dfp splashDuration = " + splashDuration);
        }
        return (int) splashDuration;
    }
}
