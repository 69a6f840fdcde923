/*
 * Image sharing split into three calls: onCreate prepares with a Context, and shareImage sends
 * title, summary, url and target and reports through ShareCallback. onActivityResult passes the
 * request code, result code and Intent through.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.content.Context;
import android.content.Intent;

import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * 图片分享接口，分为创建、分享和结果回调三部分
 */
public interface ImageShareHandler {
    void onCreate(Context context);
    void shareImage(Context context, String shareTitle, String shareSummary, String shareUrl, String shareTarget, MTCommandScriptListener.ShareCallback callback);
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
