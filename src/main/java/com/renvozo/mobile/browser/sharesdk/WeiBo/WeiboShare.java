package com.renvozo.mobile.browser.sharesdk.WeiBo;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.mobile.browser.sharesdk.model.ShareContent;

/**
 * Implemented by WeiboShareImpl. The activity checks isAppInstalled and isApiSupported before
 * calling share, and forwards new intents to handleResponse.
 */
public interface WeiboShare {
    /**
     * 功能描述：分享内容到新浪微博
     * @param content 分享内容
     */
    void share(ShareContent content);

    /**
     * 功能描述：响应新浪微博返回结果
     * @param intent 新浪微博返回携带的Intent
     * @param activity 外部分享Activity类引用
     */
    void handleResponse(Intent intent, Activity activity);

    /**
     * 功能描述：判断是否安装新浪客户端
     * @return true:安装了;false:未安装
     */
    boolean isAppInstalled();

    /**
     * 功能描述：判断新浪是否支持分享API
     * @return true:支持;false:不支持
     */
    boolean isApiSupported();
}
