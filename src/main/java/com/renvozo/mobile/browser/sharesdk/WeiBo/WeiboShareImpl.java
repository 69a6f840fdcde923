/*
 * Wraps the Weibo SDK's IWeiboShareAPI to send ShareContent as a webpage card and to check the
 * client. initShare creates and registers the API object. share, handleResponse, isAppInstalled
 * and isApiSupported all dereference it, so initShare must have run before any of them. share
 * builds a multi-message from a text part and a webpage part and sends it from the stored
 * activity; replies come back through handleResponse.
 */
package com.renvozo.mobile.browser.sharesdk.WeiBo;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.mobile.browser.sharesdk.BitmapUtils2;
import com.renvozo.mobile.browser.sharesdk.ShareConstants;
import com.renvozo.mobile.browser.sharesdk.model.BaseShareAction;
import com.renvozo.mobile.browser.sharesdk.model.ShareContent;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.UUID;

public class WeiboShareImpl extends BaseShareAction implements WeiboShare {
    private IWeiboShareAPI api;

    public WeiboShareImpl(Activity activity) {
        super(activity);
        // This is a static SDK flag, so it turns on Weibo SDK logging for the whole process, not
        // just for this instance.
        LogUtil.sIsLogEnable = true;
    }

    @Override
    protected void initShare() {
        // The null check means repeated calls create and register the API object only once per
        // instance.
        if (api == null) {
            api = WeiboShareSDK
                    .createWeiboAPI(activity.getApplicationContext(), "YOUR_WEIBO_APP_KEY");
            api.registerApp();
        }
    }

    @Override
    public void share(ShareContent content) {
        sendWebpage(content);
    }

    /**
     * 以网页的形式分享到新浪微博
     *
     * @param content 分享内容
     */
    private void sendWebpage(ShareContent content) {
        WebpageObject mediaObject = new WebpageObject();
        // The thumbnail is turned into JPEG bytes bounded by ShareConstants.MAX_SHARE_IMAGE_BYTES.
        mediaObject.thumbData = BitmapUtils2.compressToJpegBytes(content.getThumb(), ShareConstants.MAX_SHARE_IMAGE_BYTES, true);
        mediaObject.title = content.getTitle();
        mediaObject.description = content.getDescription();
        mediaObject.actionUrl = content.getTargetUrl();
        // A fresh random UUID here and a millisecond timestamp as the transaction give each send
        // its own identifiers.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.defaultText = "test";
        // 初始化从第三方到微博的消息请求
        TextObject textObject = new TextObject();
        // The post text is the title, while the card below it carries the title, description and
        // target URL.
        textObject.text = content.getTitle(); // 设置微博的内容
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;
        weiboMessage.textObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        api.sendRequest(activity, request);
    }

    @Override
    public void handleResponse(Intent intent, Activity activity) {
        // Replies are forwarded only for a WeiboShareActivity, since that class is the SDK
        // response handler; any other activity is ignored.
        if (activity instanceof WeiboShareActivity) {
            api.handleWeiboResponse(intent, (WeiboShareActivity) activity);
        }
    }

    @Override
    public boolean isAppInstalled() {
        return api.isWeiboAppInstalled();
    }

    @Override
    public boolean isApiSupported() {
        return api.isWeiboAppSupportAPI();
    }
}
