/*
 * Sends text, images or webpage links to WeChat through the IWXAPI object and reports on the
 * installed client. initShare creates the API object and registers the app ID with it. Every other
 * method except release uses it without a null check, so initShare must run first. Each share
 * method builds a WXMediaMessage and hands it to sendMessage, which picks friends chat or Moments
 * from isTimeline and sends the request.
 */
package com.renvozo.mobile.browser.sharesdk.wechat;

import android.app.Activity;
import android.graphics.Bitmap;

import com.renvozo.mobile.browser.sharesdk.BitmapUtils2;
import com.renvozo.mobile.browser.sharesdk.ShareConstants;
import com.renvozo.mobile.browser.sharesdk.model.BaseShareAction;
import com.renvozo.mobile.browser.sharesdk.model.ShareContent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareImpl extends BaseShareAction implements WeChatShare {
    private IWXAPI api;

    public WeChatShareImpl(Activity activity) {
        super(activity);
    }

    @Override
    protected void initShare() {
        String wxAppId = ShareConstants.getWechatAppId();
        api = WXAPIFactory.createWXAPI(activity, wxAppId);
        api.registerApp(wxAppId);
    }

    private void sendMessage(WXMediaMessage msg, boolean isTimeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // true selects Moments (WXSceneTimeline), and false selects a chat with a friend
        // (WXSceneSession).
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void shareText(String text, boolean isTimeline) {
        WXTextObject textObj = new WXTextObject(text);
        WXMediaMessage msg = new WXMediaMessage(textObj);
        // The text doubles as the message description.
        msg.description = text;
        sendMessage(msg, isTimeline);
    }

    @Override
    public void shareImage(Bitmap bitmap, boolean isTimeline) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        // The fixed 120x120 size ignores aspect ratio, so a 240x480 picture is squashed to
        // 120x120; filtering is on.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        // The caller's bitmap is recycled here, after the scaled copy is made, so callers must not
        // use it afterwards.
        bitmap.recycle();
        // The thumbnail is encoded as PNG bytes by BitmapUtils2.
        msg.thumbData = BitmapUtils2.toPngBytesAndRecycle(thumbBitmap, true);
        sendMessage(msg, isTimeline);
    }

    @Override
    public void shareWebpage(ShareContent content, boolean isTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getTargetUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.getTitle();
        msg.description = content.getDescription();
        // Webpage thumbnails go through the JPEG path bounded by
        // ShareConstants.MAX_SHARE_IMAGE_BYTES instead, as the Weibo card does.
        msg.thumbData = BitmapUtils2.compressToJpegBytes(content.getThumb(), ShareConstants.MAX_SHARE_IMAGE_BYTES, true);
        sendMessage(msg, isTimeline);
    }

    @Override
    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    @Override
    public int getSupportApi() {
        return api.getWXAppSupportAPI();
    }

    @Override
    public void release() {
        // Guarded because api is set only once initShare has run.
        if (api != null) {
            api.detach();
        }
    }
}
