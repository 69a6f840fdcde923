package com.renvozo.mobile.browser.sharesdk.qq;

import android.content.Intent;

import com.renvozo.mobile.browser.sharesdk.model.ShareContent;

/**
 * The host activity must pass its results to onActivityResult so that the QQ result reaches the
 * share listener.
 */
public interface QqShareApi {

    /**
     * 分享内容到QQ好友
     * @param content 分享内容
     */
    void shareToQq(ShareContent content);

    /**
     * 分享内容到QQ空间
     * @param content 分享内容
     */
    void shareToQzone(ShareContent content);

    /**
     * 分享回传结果给qq sdk. 外部需处理QQ回调结果
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 判断手机是否安装了qq客户端
     * @return true:安装了;false:未安装
     */
    boolean isInstalled();
}
