/*
 * Forwards an account list update from the page, made of a type, an index and a data string, to
 * the bound callback's updateAccount. With a handler code the three values are read from the raw
 * JSON given to notify; otherwise they are query parameters of the command URI.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

import org.json.JSONObject;

//accountUpdateAccountList?type="append"&index=0&data="{}"
public class AccountSdkJsFunAccountUpdate extends AccountSdkJsFunDeal {

    /**
     * Static and rewritten on every call, so it reflects only the latest command.
     */
    public static String mHandler;
    public static String PARAM_HANDLER = "handler";
    private final String TYPE_NAME = "type";
    private final String INDEX_NAME = "index";
    private final String DATA_NAME = "data";

    @Override
    public void preProcess(Uri param) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        mHandler = getParam(uri, PARAM_HANDLER);
        if (script.hasHandlerCode()) {
            script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<Model>(
                    Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                }

                @Override
                protected void notify(String js_params) {
                    // These stay null unless parsing succeeds, so a malformed body still reaches
                    // the callback with all three values null. A valid body with missing keys
                    // gives empty strings instead: for example, {"type":"append"} yields type
                    // append, with index and data empty.
                    String type = null;
                    String index = null;
                    String data = null;
                    try {
                        JSONObject jsonObject = new JSONObject(js_params);
                        type = jsonObject.optString(TYPE_NAME);
                        index = jsonObject.optString(INDEX_NAME);
                        data = jsonObject.optString(DATA_NAME);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    }
                    dealJsWithAction(type, index, data);
                }
            });
        } else {
            String type = getParam(uri, TYPE_NAME);
            String index = getParam(uri, INDEX_NAME);
            String data = getParam(uri, DATA_NAME);
            dealJsWithAction(type, index, data);
        }

        return true;
    }

    @Override
    public void afterProcess(Uri param) {

    }

    /**
     * No parsing happens here, so receivers must accept null, empty or numeric text for index.
     */
    private void dealJsWithAction(String type, String index, String data) {
        IDealCallback dealCallback = getIDealCallback();
        if (dealCallback != null) {
            dealCallback.updateAccount(type, index, data);
        }
    }

    public static class Model implements UnProguard {
    }

}
