/*
 * Loads one native content ad from Google's ad service for a unit id and reports the outcome to an
 * optional NativeAdCallback. load() answers straight from DfpMemoryCache when that unit is already
 * cached. Otherwise it builds an AdLoader whose content listener saves the ad into the cache and
 * fetches its first image and logo through downloadUrls before calling onAdLoaded. The AdListener
 * handles load failure, which reports and clears the config's network flag, and ad opening, which
 * logs a click and notifies the click callback. Fields set by the constructors or updateParams are
 * read later from these listeners, and release() drops the outer callback.
 */
package com.renvozo.business.ads.dfp.download;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.analytics.core.AdAction;
import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.s2s.BatchLoadTask;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.net.a.BatchDownloadListener;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.cache.DfpMemoryCache;
import com.renvozo.business.ads.dfp.cache.analytics.DfpEventReporter;
import com.renvozo.business.ads.dfp.callback.NativeAdCallback;
import com.renvozo.business.ads.dfp.model.DfpNativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DfpDownloader {

    private static final String TAG = "DfpDownloader";
    /**
     * Gates every log line and every leak record below; DEBUG_TOAST only matters together with it,
     * for the failure toast.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final boolean DEBUG_TOAST = LogUtils.isEnabledTrace;
    /**
     * 广告位id
     */
    private int position;
    /**
     * Source of the AdRequest passed to loadAd and of position, unit id and DSP name; release()
     * destroys it.
     */
    private DfpRequest adParams;
    /**
     * 广告请求参数
     */
    private AdLoadParams adLoadParams;
    /**
     * DfpUnitId
     */
    private String unitId;
    /**
     * 广告商名称
     */
    private String dspName;

    /**
     * Optional; every use checks it for null, and release() clears it so later listener events
     * reach no caller.
     */
    private NativeAdCallback outerCallback;

    /**
     * When false, only the success load report is skipped; the failure report in the AdListener is
     * sent regardless.
     */
    private boolean reportEnabled = true;

    private MtbClickCallback mtbClickCallback;

    /**
     * Optional config whose network success flag is set true when an ad arrives and false when
     * loading fails.
     */
    private ConfigInfo.Config config;

    /**
     * Handed to DfpMemoryCache.saveNativeAd together with each loaded ad.
     */
    private int cacheId = 0;

    /**
     * adParams must be non-null, since its getters are called here at once.
     */
    public DfpDownloader(ConfigInfo.Config config, DfpRequest adParams, NativeAdCallback outerCallback, MtbClickCallback mtbClickCallback, AdLoadParams adLoadParams, int cacheId) {
        this.config = config;
        this.adParams = adParams;
        position = adParams.getPositionId();
        unitId = adParams.getUnitIdForType();
        dspName = adParams.getDspExactName();
        this.outerCallback = outerCallback;
        this.adLoadParams = adLoadParams;
        this.mtbClickCallback = mtbClickCallback;
        this.cacheId = cacheId;
    }

    /**
     * Leaves config, outer callback and adLoadParams null, so load results reach no caller and the
     * click report receives null load params.
     */
    public DfpDownloader(DfpRequest adParams, MtbClickCallback mtbClickCallback, int cacheId) {
        this.adParams = adParams;
        position = adParams.getPositionId();
        unitId = adParams.getUnitIdForType();
        dspName = adParams.getDspExactName();
        this.mtbClickCallback = mtbClickCallback;
        this.cacheId = cacheId;
    }

    public void load() {

        if (DEBUG) {
            LogUtils.d(TAG, "dfp DfpDownloader load, position : " + position + "\nmUnitId : " + unitId);
        }
        // A null or empty unit id ends the call with error code 4 and no request is sent.
        if (TextUtils.isEmpty(unitId)) {
            if (DEBUG) {
                LogUtils.e(TAG, "dfp DfpDownloader load, position : " + position + ", mUnitId 为空！");
            }
            if (outerCallback != null) {
                outerCallback.onAdFailed(4, "mUnitId 为空！");
            }
            return;
        }

        // 已有有效缓存时直接回调成功，不再发起请求
        if (DfpMemoryCache.getInstance().isCached(unitId)) {
            if (DEBUG) {
                LogUtils.d(TAG,
                        "dfp DfpDownloader load, 已有有效缓存，无需请求，回调成功, position : "
                                + position + "\n" + "mUnitId : " + unitId);
            }
            if (outerCallback != null) {
                // If the cache returns no entry, onAdLoaded receives null rather than an ad.
                DfpNativeAd cache = DfpMemoryCache.getInstance().getNativeAd(unitId);
                NativeContentAd nativeAd = cache != null ? cache.nativeContentAd : null;
                outerCallback.onAdLoaded(nativeAd);
            }
            return;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "dfp DfpDownloader load, position : " + position + ", 没有缓存，准备开始请求.");
        }
        DfpRequest adParams = this.adParams;
        // Falls back to a request built from the unit id alone when no request, or no AdRequest
        // inside it, is held.
        if (adParams == null || adParams.getAdRequest() == null) {
            adParams = new DfpRequest.DfpRequestBuilder().setDfpUnitId(unitId)
                    .build();
        }
        // The loader asks only for content ads, has the SDK return image URLs instead of
        // downloading images, and asks for one image, so image bytes are fetched later by
        // downloadUrls.
        AdLoader adLoader = new AdLoader.Builder(GlobalAdConfig.getApplication(), unitId)
                .forContentAd(createContentListener(unitId, position))
                .withAdListener(createAdListener(unitId, position))
                .withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true)
                        .setRequestMultipleImages(false)
                        .build())
                .build();
        if (outerCallback != null) {
            outerCallback.onAdClicked();
        }

        if (DEBUG) {
            LogUtils.d(TAG, "dfp DfpDownloader load, 发出请求 " +
                    "position : " + position + "\n" + "mUnitId : " + unitId);
        }

        // Results arrive asynchronously through the content listener and the AdListener built
        // above.
        adLoader.loadAd(adParams.getAdRequest());

    }

    @NonNull
    private NativeContentAd.OnContentAdLoadedListener createContentListener(final String unitId, final int position) {
        // Taken when the listener is built, just before loadAd, so the success report measures
        // request latency.
        final long startTime = System.currentTimeMillis();
        return new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(final NativeContentAd nativeContentAd) {
                if (DEBUG) {
                    LogUtils.i(TAG, "dfp [requestDfpNativeAd] request dfp success! ready to save in memory and download image, position : " + DfpDownloader.this.position);
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[onContentAdLoaded] request not null, 开始上报LoadReport, position : " + DfpDownloader.this.position);
                }
                if (reportEnabled) {
                    // Success is reported with status 200 and the start time captured above.
                    AdAnalytics.reportCpm2(AdAction.ApiName.DSP, dspName, startTime, position, 200, null);
                }

                final DfpDownloader downloader = DfpDownloader.this;
                // The ad is cached under the unit id with cacheId as soon as it arrives, before
                // its images are fetched.
                DfpMemoryCache.getInstance().saveNativeAd(unitId, nativeContentAd, cacheId);

                if (config != null) {
                    config.setNetworkSuccessFlag(true);
                }
                // The inner callback forwards completion to outerCallback; its onAdClicked only
                // records a debug leak entry.
                downloader.downloadAd(nativeContentAd, new NativeAdCallback() {

                    @Override
                    public void onAdClicked() {
                        if (DEBUG) {
                            LeakData data = new LeakData(System.currentTimeMillis(), DfpDownloader.this.position, "download_material_start", GlobalAdConfig.getApplication().getString(R.string.mtb_download_material_start));
                            LeakManager.leakList.add(data);
                        }
                    }

                    @Override
                    public void onAdLoaded(NativeContentAd ad) {
                        if (DEBUG) {
                            LogUtils.i(TAG,
                                    "[dfp] [requestDfpNativeAd] " + "onDfpComplete " + "请求下载完成."
                                            + "\n" + "position   = " + position + "\ndspName    = " + dspName
                                            + "\n" + "unitId     = "
                                            + unitId);
                        }

                        if (DEBUG) {
                            LeakData data = new LeakData(System.currentTimeMillis(), DfpDownloader.this.position, "download_material_end", GlobalAdConfig.getApplication().getString(R.string.mtb_download_material_end));
                            LeakManager.leakList.add(data);
                        }

                        if (outerCallback != null) {
                            outerCallback.onAdLoaded(ad);
                        }
                    }

                    @Override
                    public void onAdFailed(int errorCode, String error) {
                        if (DEBUG) {
                            LogUtils.w(TAG,
                                    "[dfp] [requestDfpNativeAd] " + "onDfpError " + "请求下载出错，删除已有缓存. error : "
                                            + error
                                            + "\n" + "position   = " + position + "\ndspName    = " + dspName
                                            + "\n" + "unitId     = "
                                            + unitId);
                        }
                        // Dropping the cached entry keeps a later load() from answering with this
                        // ad.
                        DfpMemoryCache.getInstance().remove(unitId);
                        if (outerCallback != null) {
                            outerCallback.onAdFailed(errorCode, error);
                        }
                    }
                });
            }
        };
    }

    @NonNull
    private AdListener createAdListener(final String unitId, final int position) {
        // Start time used only by the failure report below.
        final long startTime = System.currentTimeMillis();
        return new AdListener() {
            // Per-listener flag so analytics receives at most one failure report even if
            // onAdFailedToLoad fires again; the config flag and outer callback are still updated
            // each time.
            private boolean reported = false;

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (DEBUG) {
                    LogUtils.i(TAG, "[getNativeAdListener] AdListener onAdLoaded, position : " + position);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (DEBUG) {
                    LogUtils.w(TAG,
                            "[getNativeAdListener] dfp AdListener onAdFailedToLoad" + "\n"
                                    + "position   = " + position + "\n"
                                    + "dspName    = " + dspName + "\n"
                                    + "unitId     = " + unitId + "\n"
                                    + "error code = " + errorCode);
                }

                // The toast appears only when both trace and debug logging are on.
                if (DEBUG_TOAST && DEBUG) {
                    Toast.makeText(GlobalAdConfig.getApplication(),
                            "DFP请求失败" + "\n"
                                    + "position   = " + position + "\n"
                                    + "dspName    = " + dspName + "\n"
                                    + "unitId     = " + unitId + "\n"
                                    + "error code = " + errorCode,
                            Toast.LENGTH_LONG).show();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[getNativeAdListener] 开始上报LoadReport; mOuterDownloadCallback : " + outerCallback);
                }
                if (!reported) {
                    AdAnalytics.reportCpm2(AdAction.ApiName.DSP, dspName, startTime, position, errorCode, null);
                    reported = true;
                }
                if (config != null) {
                    config.setNetworkSuccessFlag(false);
                }
                if (outerCallback != null) {
                    // The message text is fixed; the SDK's error code is the part that varies.
                    outerCallback.onAdFailed(errorCode, "google返回错误，请查看错误码");
                }
            }

            @Override
            public void onAdOpened() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[getNativeAdListener] dfp AdListener onAdOpened , position : [" + position + "]"
                            + ", unitId = [" + unitId + "]" + " adLoadParams = [" + adLoadParams + "]");
                }
                // Without the application object neither the click report nor the click callback
                // runs.
                if (GlobalAdConfig.getApplication() != null) {
                    if (adParams != null) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[onAdOpened] request not null, 开始上报点击. position : " + position);
                        }
                        DfpEventReporter.logAdClick(adParams, adLoadParams);
                    }
                    if (mtbClickCallback != null) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "onAdOpened() called with " + "mMtbClickCallback != null position = [" + position + "] unitId = [" + unitId + "]");
                        }
                        // The click callback gets the DSP name from adLoadParams when present,
                        // otherwise the unit id.
                        mtbClickCallback.onResult(position, adLoadParams != null ? adLoadParams.getDspName() : unitId, "");
                    }
                }
                super.onAdOpened();
            }
        };
    }

    private void downloadAd(NativeContentAd nativeAd, NativeAdCallback callback) {
        // Either URL may be null when the ad lacks that image or its URI.
        String imageUrl = getFirstImageUrl(nativeAd);
        String logoUrl = getLogoUrl(nativeAd);

        downloadUrls(callback, nativeAd, imageUrl, logoUrl);
    }

    private void downloadUrls(final NativeAdCallback callback, final NativeContentAd nativeAd, String... urls) {
        // Callers here always pass two entries, so this early return is reached only with no
        // varargs at all.
        if (CollectionUtils.isEmpty(urls)) {
            return;
        }
        // 可修改的副本，用于去除空地址
        List<String> downloadUrls = new ArrayList<>(Arrays.asList(urls));
        // Removes every null and empty entry; for example an ad with an image URL but no logo
        // leaves a one-element list.
        downloadUrls.removeAll(Arrays.asList(null, ""));
        if (!CollectionUtils.isEmpty(downloadUrls)) {
            if (DEBUG) {
                LogUtils.d(TAG, "dfp [download] downloadUrls not null.");
            }
            final long startTime = System.currentTimeMillis();
            // The batch task is given the URL count and the "dfp" tag so it can tell when all
            // fetches are done.
            AdDataManager2.DataRequestHelper.requestData(downloadUrls, false, new BatchLoadTask(new BatchDownloadListener() {
                @Override
                public void onSuccess(boolean isLocalUrl, long latency) {
                    if (callback != null) {
                        callback.onAdLoaded(nativeAd);
                    }

                    // Material is reported only for fetches that went to the network, with status
                    // 200 and the latency from the task.
                    if (!isLocalUrl) {
                        AdAnalytics.reportMaterial2(dspName, position, startTime, latency, "cpm", null, 200);
                    }
                }

                @Override
                public void onFailure(int errorCode, long latency) {
                    // A failed image fetch still delivers the ad as loaded, so missing images
                    // never fail the ad.
                    if (callback != null) {
                        callback.onAdLoaded(nativeAd);
                    }

                    // The reported status is offset by 9000; error code 3, for example, is
                    // reported as 9003.
                    AdAnalytics.reportMaterial2(dspName, position, startTime, latency, "cpm", null, errorCode + 9000);
                }

            }, downloadUrls.size(), "dfp"));
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "download need downloadUrls is null, invoke complete callback! position : " + position);
            }
            // With no usable URLs the ad is delivered at once without any fetch.
            if (callback != null) {
                callback.onAdLoaded(nativeAd);
            }
        }
    }

    /**
     * Refreshes request, position and unit id; dspName keeps the value taken at construction.
     */
    public void updateParams(DfpRequest adParams) {
        this.adParams = adParams;
        position = adParams.getPositionId();
        this.unitId = adParams.getUnitIdForType();
    }


    /**
     * Only the success load report reads this flag.
     */
    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }

    /**
     * Returns null when the ad, its logo or the logo's URI is missing.
     */
    public static String getLogoUrl(NativeContentAd nativeAd) {
        String url = null;
        if (nativeAd != null) {
            NativeAd.Image logo = nativeAd.getLogo();
            url = getImageUrl(logo);
        }
        return url;
    }

    /**
     * Only the first image is used; null when the ad has no images.
     */
    public static String getFirstImageUrl(NativeContentAd nativeAd) {
        String url = null;
        if (nativeAd != null) {
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && !images.isEmpty()) {
                url = getImageUrl(images.get(0));
            }
        }
        return url;
    }

    /**
     * Shared by both URL helpers; null when the image or its URI is missing.
     */
    public static String getImageUrl(NativeAd.Image image) {
        if (image != null) {
            Uri imageUri = image.getUri();
            if (imageUri != null) {
                return imageUri.toString();
            }
        }
        return null;
    }

    /**
     * Listeners already handed to an AdLoader still hold this object; after release their events
     * skip the outer callback.
     */
    public void release() {
        if (adParams != null) {
            adParams.destroy();
        }
        this.outerCallback = null;
    }
}
