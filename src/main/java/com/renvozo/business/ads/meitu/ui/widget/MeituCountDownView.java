/*
 * Countdown view for a startup ad that gives the base CountDownView its duration, delay and start
 * hook. When the countdown starts, it logs an ad click labelled "startpage_skip" through
 * ReportManager. The countdown length comes from the ad's video duration, and the delay comes from
 * the startup delay setting for this source.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.core.view.WindowAttachListener;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.data.ReportManager;

public class MeituCountDownView extends CountDownView<AdsInfoBean> implements WindowAttachListener {

    private static final String logTag = "MeituCountDownView";
    private static final boolean debug = LogUtils.enabled;

    public MeituCountDownView(Context context, ViewGroup canvasView, AdsInfoBean data,
                              KitRequest adData, AdLoadParams loadParams) {
        super(context, canvasView, data, adData, loadParams);
    }

    /**
     * 上报开屏跳过点击
     */
    @Override
    protected void onCountDownStart() {
        if (debug) {
            LogUtils.debug(logTag, "Report meitu count downview clicked");
        }
        // mAdData is cast back to KitRequest, the type the constructor receives it as; "2" and the
        // label are passed as given.
        ReportManager.MeituRenderAdapter.logAdClick("startpage_skip", "2",
                mData, (KitRequest) mAdData, mAdData.getDspExactName(), mConfig);
    }

    /**
     * 获取开屏倒计时长
     */
    @Override
    protected int getStartupCountMillsDuration() {
        if (debug) {
            LogUtils.debug(logTag, "Meitu startup adEntity = " + mData.toString());
        }
        // Used directly as milliseconds, as the method name and the log line state.
        int startDuration = AdDataManager2.AdsInfoHelper.getVideoDuration(mData);
        if (debug) {
            LogUtils.debug(logTag, "Meitu count down view duration = " + startDuration + "ms");
        }
        return startDuration;
    }

    @Override
    public double getSplashDelay() {
        // Read from the settings on every call rather than cached.
        return AdDataManager2.SettingsManager.getStartUpDelayTime("meitu");
    }
}
