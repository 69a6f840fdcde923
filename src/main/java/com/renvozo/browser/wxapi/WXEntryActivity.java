/*
 * Receives the intent WeChat sends back after a share and reports the result to a static
 * ShareCallback, then closes itself. onCreate builds an IWXAPI with the configured WeChat app id,
 * registers it and passes the launching intent to the event handler field, which reacts to
 * requests by type and to responses by error code. The callback is static and is set through
 * SetCallback, so the sharing code must install it before the share result comes back; it stays in
 * place for later results until it is replaced.
 */
package com.renvozo.browser.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.widget.Toast;

import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.sharesdk.ShareConstants;
import com.renvozo.mobile.browser.sharesdk.model.ShareCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@Keep
public class WXEntryActivity extends Activity {

    /**
     * Static so the sharing code can set it before this activity exists; every instance reads the
     * same value.
     */
    private static ShareCallback mCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.v("meitu-WXEntryActivity-onCreate:");
        String appid = ShareConstants.getWechatAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(this, appid);
        api.registerApp(appid);
        // Hands the launching intent to iwxapiEventHandler, which gets onReq for requests coming
        // from WeChat and onResp for the result of a share.
        api.handleIntent(getIntent(), iwxapiEventHandler);
        // The activity finishes straight after handing off the intent; it has no screen of its
        // own.
        finish();
    }

    private IWXAPIEventHandler iwxapiEventHandler = new IWXAPIEventHandler() {

        @Override
        public void onReq(BaseReq baseReq) {
            Logger2.v("meitu-WXEntryActivity-baseReq:" + baseReq);
            // Only these two request types get a toast; any other type is ignored.
            switch (baseReq.getType()) {
                case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                    ToastUtil.showToast(WXEntryActivity.this, "COMMAND_GETMESSAGE_FROM_WX", Toast
                        .LENGTH_SHORT);
                    break;
                case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                    ToastUtil.showToast(WXEntryActivity.this, "COMMAND_SHOWMESSAGE_FROM_WX", Toast
                        .LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResp(BaseResp baseResp) {
            Logger2.v("meitu-WXEntryActivity-baseResp:" + baseResp);

            // The mapping is ERR_OK to onSuccess, ERR_USER_CANCEL to onFailure, and
            // ERR_AUTH_DENIED or any other code to onError. Every branch checks for null first, so
            // a result that arrives while no callback is set is dropped.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED: // 分享被拒绝（-4）
                    if (mCallback != null) {
                        mCallback.onError();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (mCallback != null) {
                        mCallback.onFailure();
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (mCallback != null) {
                        mCallback.onSuccess();
                    }
                    break;
                default:
                    if (mCallback != null) {
                        mCallback.onError();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        Logger2.v("meitu-WXEntryActivity-onDestroy:");
        // Asks ToastUtil to dismiss its toast, such as one shown by onReq, before the activity
        // goes away.
        ToastUtil.dismissToast();
        super.onDestroy();
    }

    /**
     * Replaces the shared callback for all later responses; passing null stops delivery.
     */
    public static void SetCallback(ShareCallback callback) {
        mCallback = callback;
    }

}
