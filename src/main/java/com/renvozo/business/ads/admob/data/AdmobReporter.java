/*
 * Starts Admob native content ad loads and reports page views for Admob positions. loadAd builds a
 * Google AdLoader for one unit id. The loader's listeners send each outcome twice: to
 * AdmobCallback for network success or failure, and to AdmobNativeListener with the ad or the
 * error code and a timestamp. An opened ad is reported to the click callback. report sends a
 * page-view entity to ReportCollector, with Admob as the network.
 */
package com.renvozo.business.ads.admob.data;

import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.callback.AdmobCallback;
import com.renvozo.business.ads.admob.callback.AdmobNativeListener;
import com.renvozo.business.ads.analytics.bigdata.entity.PvEntity;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.session.AdLoadParams;

/**
 * Loads Admob native content ads through Google's AdLoader (as DfpDownloader does for DFP) and
 * reports the page an Admob ad was shown on.
 */
public final class AdmobReporter {
    private static final String TAG = "AdmobReporter";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Only static methods; the class is never instantiated.
     */
    private AdmobReporter() {
    }

    /**
     * Starts one load. The ad, or the SDK's error code, comes back through nativeListener, and the
     * network outcome through callback; a click on the shown ad goes to clickCallback.
     */
    public static void loadAd(String unitId, final AdmobRequest request, final AdLoadParams loadParams,
                              final MtbClickCallback clickCallback, final AdmobNativeListener nativeListener,
                              final AdmobCallback callback) {
        // This check ends the load at once with code -1, and the network callback is not called.
        // nativeListener must not be null, because the error is sent to it.
        if (TextUtils.isEmpty(unitId) || request == null) {
            nativeListener.onAdmobError(-1, "unit id or request is empty", System.currentTimeMillis());
            return;
        }
        // Captured once, so the failure log and the click report carry the position of this
        // request.
        final int position = request.getPositionId();
        AdLoader adLoader = new AdLoader.Builder(GlobalAdConfig.getApplication(), unitId)
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        // The network outcome is reported before the listener gets the ad, on both
                        // the success and the failure path.
                        callback.onNetworkSuccess();
                        nativeListener.onAdmobComplete(ad, false, System.currentTimeMillis());
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (DEBUG) {
                            LogUtils.w(TAG, "onAdFailedToLoad position = " + position + ", errorCode = " + errorCode);
                        }
                        callback.onNetworkFailure();
                        nativeListener.onAdmobError(errorCode, "admob load failed", System.currentTimeMillis());
                    }

                    @Override
                    public void onAdOpened() {
                        // Admob's open event counts as the click. The DSP name comes from the load
                        // parameters when there are any, else from the request.
                        if (clickCallback != null) {
                            clickCallback.onResult(position,
                                    loadParams != null ? loadParams.getDspName() : request.getDspExactName(), "");
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true)
                        .setRequestMultipleImages(false).build())
                .build();
        adLoader.loadAd(request.getAdRequest());
    }

    /**
     * Reports a view of the page (pageId) that shows the Admob unit.
     */
    public static void report(String unitId, String pageId) {
        // Without a page id nothing is reported; an empty unit id is still sent.
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        PvEntity entity = new PvEntity();
        entity.page_id = pageId;
        entity.ad_network_id = "admob";
        // The unit id is reported as the position id of the entity.
        entity.ad_position_id = unitId;
        ReportCollector.pv2(entity);
    }
}
