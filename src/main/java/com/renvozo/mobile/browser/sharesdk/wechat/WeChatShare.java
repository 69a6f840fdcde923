package com.renvozo.mobile.browser.sharesdk.wechat;

import android.graphics.Bitmap;

import com.renvozo.mobile.browser.sharesdk.model.ShareContent;

/**
 * isTimeline selects the scene for every share method: true posts to Moments, false to a single
 * chat. Call release when done to detach the API.
 */
public interface WeChatShare {
    /**
     * 功能描述：分享文本到微信平台
     * @param text 需要分享的文本
     * @param isTimeline 是否分享到朋友圈,true:分享到朋友圈;false:分享给微信好友
     */
    void shareText(String text, boolean isTimeline);

    /**
     * 功能描述：分享图片到微信平台
     * @param bitmap 需要分享的图片
     * @param isTimeline 是否分享到朋友圈,true:分享到朋友圈;false:分享给微信好友
     */
    void shareImage(Bitmap bitmap, boolean isTimeline);

    /**
     * 功能描述：分享链接到微信平台
     * @param content 微信分享内容
     * @param isTimeline 是否分享到朋友圈,true:分享到朋友圈;false:分享给微信好友
     */
    void shareWebpage(ShareContent content, boolean isTimeline);

    /**
     * 功能描述：判断是否安装微信客户端
     * @return true:安装了;false:未安装
     */
    boolean isInstalled();

    /**
     * 功能描述：获取当前安装的微信版本支持的API level
     */
    int getSupportApi();

    /**
     * 功能描述：使用完毕需要释放资源
     */
    void release();
}
