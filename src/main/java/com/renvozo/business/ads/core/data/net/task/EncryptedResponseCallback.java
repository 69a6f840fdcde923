/*
 * Unwraps responses whose JSON body carries a Base64 "data" field and passes the decoded text to
 * onSuccess. Parse errors and transport exceptions both end in onFailure5.
 */
package com.renvozo.business.ads.core.data.net.task;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.util.CodecUtils;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.StringCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EncryptedResponseCallback extends StringCallback {
    private static final String TAG = "EncryptResponseCallback";
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    public void onResponse(int status, Map<String, List<String>> headers, String response) {
        try {
            String data = decryptData(response);
            // An empty decoded result calls neither onSuccess nor onFailure5.
            if (!TextUtils.isEmpty(data)) {
                onSuccess(status, data);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
            // onFailure5 receives the undecoded response text here, but an empty string when
            // called from onException.
            onFailure5(e, response);
        }
    }

    @Override
    public void onException(HttpRequest request, Exception e) {
        if (DEBUG) {
            LogUtils.e(TAG, e.toString());
        }
        onFailure5(e, "");
    }

    public abstract void onSuccess(int status, String data);

    @Nullable
    private String decryptData(String response) throws JSONException {
        final JSONObject jsonObject = new JSONObject(response);
        // getString throws JSONException when the key is missing, and onResponse routes that to
        // onFailure5. Otherwise the value is decoded by CodecUtils.decodeBase64 and returned.
        final String base64Data = jsonObject.getString("data");
        String data = null;
        if (base64Data == null) {
            onException(null, new RuntimeException("no data field in getAppFilter API"));
        } else {
            data = CodecUtils.decodeBase64(base64Data);
        }
        return data;
    }

    public abstract void onFailure5(Exception e, String response);

}
