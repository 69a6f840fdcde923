package com.renvozo.business.ads.meitu.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.util.LaunchUtils;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.callback.InterceptHandler;
import com.renvozo.business.ads.meitu.ui.activity.WebViewActivity;
import com.renvozo.scheme.MTCommandOpenAppExecutor;

/**
 * 处理widget里面的一些操作，比如跳转链接等
 */
public class WidgetHelper {
    private static final String TAG = "MtbWidgetHelper";

    private static final String SCHEME_OPEN_APP = "mtcommand://openapp";
    private static final String TYPE_WEB_VIEW = "1";

    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * 用户打开业务内部跳转链接
     */
    public static void handleAppFeatureLink(Context context, int actionType, Uri link) {
        if (DEBUG) {
            LogUtils.info(TAG, "appFeatureLink " + " link= " + link);
        }

        String schemeUri = link.getQueryParameter("jump_scheme");
        String backupUrl = link.getQueryParameter("backup_url");
        String backupUrlType = link.getQueryParameter("backup_url_type");

        // A failed version check skips the InterceptHandler completely and goes straight to the
        // backup URL.
        if (!LaunchUtils.isVersionCodeAvailable(context, link)) {
            // 校验 versionCode 是否满足
            if (DEBUG) {
                LogUtils.info(TAG, "appFeatureLink " + " !LanuchUtils.isVersionCodeAvaliable()");
            }
            openBackupUrl(context, backupUrl, backupUrlType);
        } else {
            // If intercept returns true, handling ends and the SDK opens neither the scheme nor
            // the backup URL.
            InterceptHandler interceptHandler = MtbAdSetting.getInstance().getInterceptHandler();
            if (DEBUG) {
                LogUtils.info(TAG, "appFeatureLink " + "解析出的scheme = " + schemeUri + " backupUrl=" + backupUrl + " backupUrlType=" + backupUrlType);
            }
            if (interceptHandler == null) {
                // App 没有注册回调，走备用链接
                if (DEBUG) {
                    LogUtils.info(TAG, "appFeatureLink " + " scheme = " + schemeUri + " APP 没有注册 mtbSchemeCallback");
                }
                openBackupUrl(context, backupUrl, backupUrlType);
            } else if (interceptHandler.intercept(context, actionType, schemeUri, backupUrl)) {
                // app 拦截了 scheme
                if (DEBUG) {
                    LogUtils.info(TAG, "appFeatureLink " + " app拦截了scheme");
                }
            } else {
                // App 没有拦截 scheme ，SDK 自行处理
                if (DEBUG) {
                    LogUtils.info(TAG, "appFeatureLink " + " app没有拦截scheme 需要sdk处理");
                }
                // Reached only when a handler is registered and declined the scheme.
                if (TextUtils.isEmpty(schemeUri)) {
                    // scheme 为空，走备用链接
                    openBackupUrl(context, backupUrl, backupUrlType);
                } else {
                    if (schemeUri.startsWith(SCHEME_OPEN_APP)) {
                        // OpenAppScheme协议，使用 mtcommand://openapp 调起媒体指定位置
                        handleOpenAppScheme(context, schemeUri, backupUrl, backupUrlType);
                    } else {
                        // 不是OpenAppScheme协议
                        if (DEBUG) {
                            LogUtils.info(TAG, "appFeatureLink " + " 不是OpenAppScheme协议 scheme = " + schemeUri);
                        }
                        // The whole link, not only schemeUri, is passed to both the jump check and
                        // the jump handler.
                        if (LaunchUtils.isEnableJumpUri(context, link)) {
                            // 支持跳转去处理
                            if (DEBUG) {
                                LogUtils.info(TAG, "appFeatureLink " + " 不是OpenAppScheme协议尝试去跳转 scheme = " + schemeUri);
                            }
                            LaunchUtils.handleJumpUri(context, link);
                        } else {
                            // scheme 无法正常跳转，走备用链接
                            if (DEBUG) {
                                LogUtils.info(TAG, "appFeatureLink " + " 不是OpenAppScheme协议走备用链接 scheme = " + schemeUri + " backupUrlType=" + backupUrlType);
                            }
                            openBackupUrl(context, backupUrl, backupUrlType);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理OPENAPP协议
     */
    public static void handleOpenAppScheme(Context context, String schemeUri, String backupUrl, String backupUrlType) {
        if (DEBUG) {
            LogUtils.info(TAG, "handleOpenAppScheme " + "appFeatureLink 开始处理OpenAppScheme协议 scheme = " + schemeUri + " backupUrl=" + backupUrl);
        }
        // 解析 mtcommand://openapp 协议
        MTCommandOpenAppExecutor.Builder builder = new MTCommandOpenAppExecutor.Builder(context, schemeUri);
        builder.setGoogleChannel(GlobalAdConfig.isGoogleChannel());
        // This listener only logs and opens nothing itself.
        builder.setOpenWebViewActivityListener(new MTCommandOpenAppExecutor.OpenWebViewActivityListener() {
            @Override
            public void onOpenWebViewActivity(Context context, String url) {
                if (DEBUG) {
                    LogUtils.info(TAG, "handleOpenAppScheme " + "appFeatureLink " + "onOpenWebViewActivity " + " context = " + context + " url=" + url);
                }
            }
        });

        // execute returns whether the scheme could be handled; false falls back to the backup URL.
        boolean isAvailable = builder.build().execute();
        if (!isAvailable) {
            // scheme 无法正常跳转，走备用链接
            if (DEBUG) {
                LogUtils.info(TAG, "handleOpenAppScheme " + "appFeatureLink OPENAPP跳转失败 scheme = " + schemeUri + " backupUrl=" + backupUrl);
            }
            openBackupUrl(context, backupUrl, backupUrlType);
        }
    }

    /**
     * 打开备用链接，根据类型区分打开方式
     */
    private static void openBackupUrl(Context context, String backupUrl, String backupUrlType) {
        if (DEBUG) {
            LogUtils.info(TAG, "appFeatureLink " + "走备用链接 backupUrl = " + backupUrl + " backupUrlType=" + backupUrlType);
        }
        if (TYPE_WEB_VIEW.equals(backupUrlType) && MtbAdSetting.getInstance().getUrlOpener() != null) {
            // 交给 App 注册的回调打开
            ExternalUrlOpener.openUrl(context, backupUrl);
        } else {
            // 系统内核打开
            LaunchUtils.openUrl(context, backupUrl);
        }
    }


    /**
     * Returns silently when web_url or page_id is missing, and link must be non-null; the
     * remaining arguments go to WebViewActivity.launch unchanged.
     */
    public static void openWebView(Context context, Uri link, String id, String userId, String featureIdKit, String dspName) {
        // 使用自带的webview显示网页
        String webUrl = link.getQueryParameter("web_url");
        String pageId = link.getQueryParameter("page_id");
        if (DEBUG) {
            LogUtils.info(TAG, "解析获取的 webUrl : " + webUrl);
        }
        if (TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(pageId)) {
            return;
        }
        WebViewActivity.launch(context, webUrl, pageId, id, userId, featureIdKit, dspName);
    }
}
