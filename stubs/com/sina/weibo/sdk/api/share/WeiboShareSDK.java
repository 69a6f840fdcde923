// Stand-in for the Sina Weibo SDK's share entry (com.sina.weibo.sdk.api.share, not served). The
// share is handed to the Weibo app (package com.sina.weibo) with an ACTION_SEND intent carrying
// the text and link; the app's answer comes back to the sharing activity as a new intent with the
// extras "_weibo_resp_errcode", "_weibo_resp_errstr" and "_weibo_transaction".
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String EXTRA_APP_KEY = "_weibo_appKey";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_STR = "_weibo_resp_errstr";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context.getApplicationContext(), appKey);
    }

    private static class ShareApi implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private boolean registered;

        ShareApi(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            // Registering only checks that the Weibo app is installed, while the SDK also
            // registers the app key with the Weibo app.
            registered = isWeiboAppInstalled();
            return registered;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            // Any text ACTION_SEND handler in the Weibo package counts as support here, while the
            // SDK checks the API level that the installed Weibo app supports.
            Intent send = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain");
            return !context.getPackageManager().queryIntentActivities(send, 0).isEmpty();
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            if (request == null || request.multiMessage == null) {
                return false;
            }
            WeiboMultiMessage message = request.multiMessage;
            StringBuilder text = new StringBuilder();
            if (message.textObject != null && message.textObject.text != null) {
                text.append(message.textObject.text);
            }
            if (message.mediaObject != null && message.mediaObject.actionUrl != null) {
                text.append(text.length() > 0 ? " " : "").append(message.mediaObject.actionUrl);
            }
            // The share goes out as a plain-text ACTION_SEND, so thumbData, description, identify
            // and defaultText never reach Weibo, while the SDK hands the whole message object to
            // the Weibo app.
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            if (message.mediaObject != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, message.mediaObject.title);
            }
            intent.putExtra(EXTRA_APP_KEY, appKey);
            intent.putExtra(EXTRA_TRANSACTION, request.transaction);
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || response == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
            baseResponse.errMsg = intent.getStringExtra(EXTRA_ERR_STR);
            baseResponse.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            response.onResponse(baseResponse);
            return true;
        }
    }
}
