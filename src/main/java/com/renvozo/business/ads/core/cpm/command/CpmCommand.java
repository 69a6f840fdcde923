/*
 * Defines the actions run for a CPM schedule request, each chosen by an integer code through
 * fromCode. RENDER fills the request and load parameters from the schedule's config, decides
 * whether the ad is enabled, reports a pre-impression and lays the ad out through the schedule's
 * renderable. FAILED shows the base layout, tells the active layout callback to resize, and
 * reports a pre-impression when it can. Both tell the request's dispatcher whether rendering
 * worked, while the two NOTIFY commands pass the outcome to the request's listener, and unmapped
 * codes run NOTHING.
 */
package com.renvozo.business.ads.core.cpm.command;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

public enum CpmCommand {
    RENDER {
        @Override
        public void execute(ScheduleRequest scheduleRequest) {
            DspRender adResp = scheduleRequest.getSource();
            DspScheduleInfo.DspSchedule schedule = scheduleRequest.getSchedule();

            AbsRequest absRequest = schedule.getConfig().getAbsRequest();
            schedule.getConfig().getAbsRequest().setSaleType("cpm");
            int type = schedule.getConfig().getDataType();
            if (DEBUG) {
                // The brand logged here is the request's value from before it is replaced by the
                // config's DSP name below.
                LogUtils.debug(TAG, "[CPMTest] network start receive RENDER, adNetworkId = [" + absRequest.getBrand() + "]");
            }
            // Data type and brand are taken from the schedule's config, so the request attached to
            // adResp reflects the DSP chosen for this schedule.
            absRequest.setDataType(type);
            String key = schedule.getConfig().getDspName();
            absRequest.setBrand(key);
            AdLoadParams adLoadParams = adResp.getLoadParams();
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] network start receive RENDER, adLoadParams = [" +
                        adLoadParams + "]");
            }
            // Load parameters are optional; when they are null, they are neither tagged with the
            // DSP name and type nor reported as a pre-impression below.
            if (adLoadParams != null) {
                adLoadParams.setDspName(key);
                adLoadParams.setType(type);
                if (DEBUG) {
                    LogUtils.debug(TAG, "[CPMTest] network start receive RENDER, adNetworkId = [" +
                            key + "]");
                }
            }
            adResp.setRequest(absRequest);

            IExecutable executable = schedule.getExecutable();
            String usePreload = schedule.getConfig().getConfigInfo().getUsePreload();
            // A special DSP with no preload setting and an existing executable is enabled only if
            // its cache was loaded by itself; every other case is enabled exactly when usePreload
            // is empty, e.g. usePreload "1" gives false and "" gives true.
            if (CpmHelper.isSpecialDsp(key) && TextUtils.isEmpty(usePreload) && schedule.isExecutableExist()) {
                boolean isOwnLoaded = executable.isCacheOwnLoaded();
                adResp.setEnabled(isOwnLoaded);
            } else {
                adResp.setEnabled(TextUtils.isEmpty(usePreload));
            }
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] network start receive RENDER, start report load third" +
                        ", adLoadParams = [" + adLoadParams + "]");
            }
            if (adLoadParams != null) {
                AdDataManager2.AnalyticsReporter.logAdPreImpression2(adLoadParams);
            }
            // The layout is made visible before layout runs, and this happens even when no
            // renderable exists and failure is reported.
            adResp.getBaseLayout().setVisibility(View.VISIBLE);
            IRenderable render = schedule.getRenderable();
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] network start receive LAYOUT for " + schedule + " render = " + render);
            }
            // A schedule without a renderable counts as a render failure; success reaches the
            // dispatcher only after layout has returned.
            if (render != null) {
                render.layout(adResp);
                scheduleRequest.getDispatcher().onRenderSuccess(scheduleRequest);
            } else {
                scheduleRequest.getDispatcher().onRenderFailure(scheduleRequest);
            }
        }
    },
    FAILED {
        @Override
        public void execute(ScheduleRequest scheduleRequest) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] network start receive RENDER_FAILED");
            }
            DspRender adResp = scheduleRequest.getSource();
            MtbBaseLayout baseLayout = adResp.getBaseLayout();
            baseLayout.setVisibility(View.VISIBLE);
            // The layout's context is cast to Activity, so it must be an Activity whenever it is
            // non-null; without an active callback no resize is sent.
            if (baseLayout.getContext() != null && baseLayout.getLayoutCallbackIfActive((Activity) baseLayout.getContext()) != null) {
                if (DEBUG) {
                    LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), adResp.getPosition(), "render_end", GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
                }
                // The callback gets the ad's position, DSP and idea id, a true flag and two zero
                // values.
                baseLayout.getLayoutCallbackIfActive((Activity) baseLayout.getContext()).onResize(adResp.getPosition(), true, adResp.getDsp(), adResp.getIdeaId(), 0, 0);
            }
            // The dispatcher hears of the failure before the pre-impression is logged.
            scheduleRequest.getDispatcher().onRenderFailure(scheduleRequest);
            AdLoadParams adLoadParams = scheduleRequest.getSource().getLoadParams();
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] network start receive RENDER_FAILED, start report " +
                        "load third, adLoadParams = [" + adLoadParams + "]" + ", schedule = ["
                        + scheduleRequest.getSchedule() + "]");
            }
            // Reporting needs both a schedule, which supplies the DSP name, and load parameters.
            if (scheduleRequest.getSchedule() != null) {
                if (adLoadParams != null) {
                    adLoadParams.setDspName(scheduleRequest.getSchedule().getConfig().getDspName());
                    AdDataManager2.AnalyticsReporter.logAdPreImpression2(adLoadParams);
                }
            }
        }
    },
    NOTIFY_SUCCESS {
        @Override
        public void execute(ScheduleRequest scheduleRequest) {
            notifySuccess(scheduleRequest.getListener(), scheduleRequest.getSchedule());
        }
    },
    NOTIFY_FAILURE {
        @Override
        public void execute(ScheduleRequest scheduleRequest) {
            notifyFailure(scheduleRequest.getListener());
        }
    },
    NOTHING {
        @Override
        public void execute(ScheduleRequest scheduleRequest) {
        }
    };
    private static final String TAG = "RenderCommand";
    /**
     * Read once when the enum is initialised, so a later change to LogUtils.enabled does not
     * change logging here.
     */
    private static final boolean DEBUG = LogUtils.enabled;

    public abstract void execute(ScheduleRequest request);

    /**
     * A null listener means the outcome is silently dropped; the same holds in notifyFailure.
     */
    private static void notifySuccess(ICpmListener listener, DspScheduleInfo.DspSchedule schedule) {
        if (listener != null) {
            listener.onCpmRenderSuccess(schedule);
        }
    }

    private static void notifyFailure(ICpmListener listener) {
        if (listener != null) {
            listener.onCpmRenderFailure();
        }
    }

    /**
     * Code 0 renders, 3 and 4 notify the listener, 5 handles a failed render; 1, 2 and every other
     * value map to NOTHING, e.g. fromCode(2) returns NOTHING.
     */
    public static CpmCommand fromCode(int code) {
        switch (code) {
            case 0:
                return RENDER;
            case 1:
                return NOTHING;
            case 3:
                return NOTIFY_SUCCESS;
            case 4:
                return NOTIFY_FAILURE;
            case 5:
                return FAILED;
            default:
                return NOTHING;
        }
    }
}
