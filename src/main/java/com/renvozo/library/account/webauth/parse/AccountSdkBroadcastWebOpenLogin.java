/*
 * Reads the "callbackEvent" string from a broadcast JSON object and, when it is non-empty, posts
 * it on the default EventBus wrapped in an AccountSdkWebOpenLoginEvent; parse returns true only in
 * that case, and false for a null object or a missing or empty value.
 */
package com.renvozo.library.account.webauth.parse;

import android.text.TextUtils;

import com.renvozo.library.account.event.AccountSdkWebOpenLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 接受广播中网页登录的回调事件，并通过EventBus发出
 */
public class AccountSdkBroadcastWebOpenLogin extends AccountSdkBroadcastDataParse {

    private static final String CALL_BACK_EVENT = "callbackEvent";

    @Override
    public boolean parse(JSONObject jsonObject) {
        boolean result = false;
        if (jsonObject != null) {
            String data = jsonObject.optString(CALL_BACK_EVENT);
            if (TextUtils.isEmpty(data)) {
                result = false;
            } else {
                dealJsWithAction(data);
                result = true;
            }
        }
        return result;
    }

    private void dealJsWithAction(String callbackEvent) {
        EventBus.getDefault().post(new AccountSdkWebOpenLoginEvent(callbackEvent));
    }

}
