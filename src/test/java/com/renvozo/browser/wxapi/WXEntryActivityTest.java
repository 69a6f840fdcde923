/*
 * Checks that WXEntryActivity turns the share response it is started with into a call on the
 * static ShareCallback. weChatAnswer writes a SendMessageToWX.Resp into a Bundle and adds the
 * message extras and checksum that the SDK checks before it passes a response on. Each create() of
 * a new activity handles exactly one answer. The three error codes must map to success, failure
 * and error in that order, and onStart must never be called on this path.
 */
package com.renvozo.browser.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.sharesdk.model.ShareCallback;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Callbacks append their names here in call order; the final assertion compares the whole
     * string.
     */
    private final StringBuilder results = new StringBuilder();

    /** The result intent WeChat sends back for a share (its message checksum made by the SDK itself). */
    private static Intent weChatAnswer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The checksum below is computed from this same content, SDK version and package. If any
        // of these extras changes, the matching argument must change with it, or the response is
        // not delivered.
        String content = "weixin://sendresp";
        Intent intent = new Intent().putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
        return intent;
    }

    @Test
    public void weChatsAnswerReachesTheShareCallback() {
        // The context provider is filled in before any activity is created, so the code under test
        // can reach the application.
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        WXEntryActivity.SetCallback(new ShareCallback() {
            @Override
            public void onStart() {
                results.append("start ");
            }

            @Override
            public void onSuccess() {
                results.append("success ");
            }

            @Override
            public void onFailure() {
                results.append("failure ");
            }

            @Override
            public void onError() {
                results.append("error ");
            }
        });
        // Each code gets its own activity. ERR_OK must end in onSuccess, ERR_USER_CANCEL in
        // onFailure and ERR_AUTH_DENIED in onError.
        for (int code : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(code)).create();
        }
        // The callback is static, so it is cleared here to keep it from reaching later tests in
        // the same JVM.
        WXEntryActivity.SetCallback(null);
        // No "start" is expected, because receiving an answer must not call onStart.
        assertEquals("success failure error ", results.toString());
    }
}
