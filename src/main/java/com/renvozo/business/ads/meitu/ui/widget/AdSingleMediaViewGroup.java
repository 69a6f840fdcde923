/*
 * Routes a tap on a self-rendered ad to an action chosen by the link's "type" query parameter. The
 * host sets the request, ad info, load params, callbacks and an optional share dialog on the view
 * group. onAdViewClick first notifies the click callback. It then either hands off to the download
 * callback or passes the link to launchByUri. The static handleAdClick reaches the same dispatch
 * without a view by building AdLoadParams from AdParams, and it passes no share dialog.
 * launchByUri opens a report web view, a plain URL, an in-app feature, the share dialog, a native
 * page or a download URL.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.callback.DownloadClickCallback;
import com.renvozo.business.ads.meitu.callback.SchemeHandler;
import com.renvozo.business.ads.meitu.data.AdParams;
import com.renvozo.business.ads.meitu.ui.generator.BaseAdGenerator;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.business.ads.meitu.util.ExternalUrlOpener;
import com.renvozo.business.ads.meitu.util.WidgetHelper;

/**
 * 自渲染ViewGroup
 */
public class AdSingleMediaViewGroup extends AdViewGroup implements LinkTouchListener.Callback {

    private static final String logTag = "MtbAdSingleMediaViewGroup";

    /**
     * Paused whenever the share dialog shows; when null, showing the dialog leaves playback alone.
     */
    private PlayerBaseView adMediaView;

    /**
     * Shown by share links in launchByUri and dismissed when the view leaves its window.
     */
    private ShareDialog shareDialog;
    /**
     * These three are set together by setAdRequestInfo and any may be null; readers fall back to
     * position -1, an empty idea id or null report info.
     */
    private KitRequest adRequest;
    private AdsInfoBean adsInfo;
    private AdLoadParams adLoadParams;
    private MtbClickCallback clickCallback;
    private DownloadClickCallback downloadClickCallback;

    // app内置functions
    private static final String TYPE_REPORT = "1";
    /**
     * Together with TYPE_REPORT, these are matched against the link's "type" parameter by exact
     * string equality, so a value such as "01" falls to the default branch and only logs.
     */
    private static final String TYPE_WEB_VIEW = "2";
    private static final String TYPE_APP_FUNCTION = "3";
    private static final String TYPE_SHARE = "4";
    private static final String TYPE_NATIVE_PAGE = "5";
    private static final String TYPE_DOWNLOAD = "6";

    private static final boolean debug = LogUtils.enabled;

    public void setAdMediaView(PlayerBaseView adMediaView) {
        this.adMediaView = adMediaView;
    }

    public PlayerBaseView getAdMediaView() {
        return adMediaView;
    }

    public AdSingleMediaViewGroup(Context context) {
        super(context);
    }

    public void setAdRequestInfo(KitRequest adRequest, AdsInfoBean adsInfo, AdLoadParams params) {
        this.adRequest = adRequest;
        this.adsInfo = adsInfo;
        this.adLoadParams = params;
    }

    /**
     * The listener reads adMediaView when the dialog shows, not when it is registered, so a media
     * view set later is still paused. Passing null clears the field but leaves the listener on any
     * dialog set before.
     */
    public void setMtbShareDialogUtil(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
        if (shareDialog != null) {
            shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (debug) {
                        LogUtils.debug(logTag, "onShow 显示分享弹窗，暂停播放");
                    }
                    if (adMediaView != null) {
                        if (debug) {
                            LogUtils.debug(logTag, "onShow mIAdMediaView not null, 显示分享弹窗，暂停播放 playerPause");
                        }
                        adMediaView.pause();
                    }
                }
            });
        }
    }

    public void setClickCallback(MtbClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setDownloadClickCallback(DownloadClickCallback downloadClickCallback) {
        this.downloadClickCallback = downloadClickCallback;
    }

    /**
     * Runs through LinkTouchListener.Callback. The click callback always fires first when set. A
     * set download callback then takes over, and the URI is ignored; otherwise the URI goes to
     * launchByUri with the ad's report info and this view's share dialog.
     */
    @Override
    public void onAdViewClick(Context context, Uri uri) {
        if (debug) {
            LogUtils.debug(logTag, "onAdViewClick() called with "
                    + "context = [" + context + "], uri = [" + uri + "]");
        }
        if (clickCallback != null) {
            // -1 marks an unknown position when no request has been set.
            int positionId = -1;
            if (adRequest != null) {
                positionId = adRequest.getPositionId();
            }
            String dspName = BaseAdGenerator.getDspName(adRequest);
            if (debug) {
                LogUtils.debug(logTag, "onAdViewClick position = [" + positionId + "] dspName = [" + dspName + "] mAdRequest = " + adRequest);
            }
            // The idea id falls back to an empty string when no load params were set.
            clickCallback.onResult(positionId, dspName, (adLoadParams != null) ? adLoadParams.getIdeaId() : "");
        }
        if (downloadClickCallback != null) {
            if (debug) {
                LogUtils.debug(logTag, "onAdViewClick() called with mDownloadClickCallback != null");
            }
            downloadClickCallback.clickCallback2();
        } else {
            // Report info is null when no ad info was set, which a native page launch passes on as
            // is.
            ReportInfoBean reportInfo = (adsInfo != null ? adsInfo.report_info : null);
            launchByUri(context, uri, adLoadParams, reportInfo, shareDialog);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps the share dialog from staying open after the ad view has left its
        // window.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Does nothing when params are null or the link has no page_id. page_url and page_title are
     * passed as found, so either may be null. The DSP name comes from params, not from the link.
     */
    private static void launchNativePage(@NonNull Context context, @NonNull Uri uri, AdLoadParams params, ReportInfoBean reportInfo) {
        if (debug) {
            LogUtils.debug(logTag, "onClickLaunchNativePageActivity() called with "
                    + "context = [" + context + "], "
                    + "uri = [" + uri + "], "
                    + "params = [" + params + "], "
                    + "reportInfo = [" + reportInfo + "]");
        }
        if (params != null) {
            if (debug) {
                LogUtils.debug(logTag, "onClickLaunchNativePageActivity");
            }
            String nativePageId = uri.getQueryParameter("page_id");
            String nativePageUrl = uri.getQueryParameter("page_url");
            String nativePageTiltle = uri.getQueryParameter("page_title");
            if (!TextUtils.isEmpty(nativePageId)) {
                NativeActivity.launch(context, nativePageId, nativePageUrl, nativePageTiltle, reportInfo, params.getDspName(), params);
            } else {
                if (debug) {
                    LogUtils.debug(logTag, "nativePageId empty, launch cancel");
                }
            }
        }
    }

    /**
     * Static entry for link clicks handled outside a view group. It copies ad id, position, DSP
     * name, sale type (as cpm type) and idea id into a new AdLoadParams. With null params, load
     * params and report info both stay null: a report link then sends empty ids and a native page
     * link is dropped. No share dialog is passed, so a share link does nothing here.
     */
    @TrackedApi
    public static void handleAdClick(Context context, Uri linkUri, AdParams params) {
        if (debug) {
            LogUtils.debug(logTag, "handleAdClick() called with "
                    + "context = [" + context + "], linkUri = [" + linkUri + "], params = [" + params + "]");
        }
        AdLoadParams adLoadParams = null;
        ReportInfoBean reportInfo = null;
        if (params != null) {
            adLoadParams = new AdLoadParams();
            adLoadParams.setAdId(params.getAdId());
            adLoadParams.setPositionId(params.getPositionId());
            adLoadParams.setDspName(params.getDspName());
            adLoadParams.setCpmType(params.getSaleType());
            adLoadParams.setIdeaId(params.getIdeaId());
            reportInfo = params.getReportInfo();
        }

        launchByUri(context, linkUri, adLoadParams, reportInfo, null);
    }

    /**
     * Does nothing when the URI or its "type" parameter is missing, and an unknown type only logs.
     * Each branch reads only its own query parameters. For example, a link with type=6 and
     * download_url=X opens X, ignoring load params and report info.
     */
    private static void launchByUri(Context context, Uri uri, AdLoadParams adLoadParams, ReportInfoBean reportInfoBean, ShareDialog shareDialog) {
        if (debug) {
            LogUtils.debug(logTag, "launchByUri() called with "
                    + "context = [" + context + "]"
                    + ", uri = [" + uri + "]"
                    + ", adLoadParams = [" + adLoadParams + "]"
                    + ", reportInfoBean = [" + reportInfoBean + "]"
                    + ", shareDialog = [" + shareDialog + "]");
        }
        if (uri == null) {
            if (debug) {
                LogUtils.debug(logTag, "launchByUri uri null, launch fail");
            }
            return;
        }

        String type = uri.getQueryParameter("type");
        if (debug) {
            LogUtils.debug(logTag, "launchByUri type:" + type);
        }
        if (type == null) {
            if (debug) {
                LogUtils.debug(logTag, "launchByUri type null, launch fail");
            }
            return;
        }
        switch (type) {
            case TYPE_REPORT: {
                // Empty strings are sent when there are no load params; otherwise the int position
                // becomes its decimal text, so position 12 is sent as "12".
                String adId = "";
                String ideaId = "";
                String positionId = "";
                // event_id comes from the link itself and may be null when absent.
                String eventId = uri.getQueryParameter("event_id");
                if (adLoadParams != null) {
                    adId = adLoadParams.getAdId();
                    ideaId = adLoadParams.getIdeaId(); // 获取落地页上报時用到的ideaid
                    positionId = String.valueOf(adLoadParams.getPositionId()); // 取广告位ID去上报
                }
                WidgetHelper.openWebView(context, uri, positionId, String.valueOf(ideaId), eventId, adId);
                break;
            }
            case TYPE_WEB_VIEW:
                launchSystemWebView(context, uri);
                break;
            case TYPE_APP_FUNCTION: {
                // -1 stands for no position when the click carried no load params.
                int positionId = -1;
                if (adLoadParams != null) {
                    positionId = adLoadParams.getPositionId();
                }
                callAppInnerFunction(context, positionId, uri);
                break;
            }
            case TYPE_SHARE:
                share(uri, shareDialog);
                break;
            case TYPE_NATIVE_PAGE:
                launchNativePage(context, uri, adLoadParams, reportInfoBean);
                break;
            case TYPE_DOWNLOAD: {
                String downloadUrl = uri.getQueryParameter("download_url");
                ExternalUrlOpener.openUrl(context, downloadUrl);
                break;
            }
            default:
                if (debug) {
                    LogUtils.debug(logTag, "launchByUri type error");
                }
        }
    }

    private static void share(@NonNull Uri uri, ShareDialog shareDialog) {
        if (debug) {
            LogUtils.debug(logTag, "onClickShare");
        }
        // Skips when there is no dialog, and also when it is already open, so a repeat tap does
        // not reset content already on screen.
        if (shareDialog == null || shareDialog.isShowing()) {
            if (debug) {
                LogUtils.debug(logTag, "share dialog is showing");
            }
            return;
        }

        // Share content comes from the link, while the offered share targets are read from the
        // global setting on every show.
        shareDialog.setShareInfoFromUri(uri);
        shareDialog.setShareItemTypes(MtbAdSetting.getInstance().getShareLinks());

        shareDialog.show();
    }

    private static void launchSystemWebView(@NonNull Context context, @NonNull Uri uri) {
        String webUri = uri.getQueryParameter("web_url");
        if (debug) {
            LogUtils.debug(logTag, "onClickLaunchSystemWebView webUri=" + webUri);
        }
        // A registered scheme handler gets the first try. The URL opens through ExternalUrlOpener
        // only when no handler is set or tryHandle returns false. web_url may be null and is
        // passed on unchecked.
        SchemeHandler extraConfig = MtbAdSetting.getInstance().getSchemeHandler();
        if (extraConfig != null) {
            boolean tryHandle = extraConfig.tryHandle(context, webUri);
            if (!tryHandle) {
                ExternalUrlOpener.openUrl(context, webUri);
            }
        } else {
            ExternalUrlOpener.openUrl(context, webUri);
        }
    }

    /**
     * Passes the position through unchanged; it is -1 when the click had no load params.
     */
    private static void callAppInnerFunction(@NonNull Context context, int positionId, @NonNull Uri uri) {
        if (debug) {
            LogUtils.debug(logTag, "onClickCallAppInnerFun positionId=" + positionId);
        }
        WidgetHelper.handleAppFeatureLink(context, positionId, uri);
    }
}
