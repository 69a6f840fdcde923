/*
 * Relays a region picked on the page to IDealCallback.selectRegion as country, province and city.
 * process stores the URI's handler parameter in the static mHandler. It then reads the Model
 * through AccountSdkMTScript with no check for a handler code or an activity, and always returns
 * true.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 选择地区页面
 */
public class AccountSdkJsFunSelectRegion extends AccountSdkJsFunDeal {

    public static String PARAM_HANDLER = "handler";
    public static String mHandler;

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        mHandler = getParam(uri, PARAM_HANDLER);
        AccountSdkMTScript accountSdkMTScript = new AccountSdkMTScript(activity, webView, uri);
        accountSdkMTScript.processParams(accountSdkMTScript.new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                // Any of the three fields may be null and is passed on unchanged; only a null
                // model or a missing callback stops the call.
                if (model != null) {
                    String country = model.country;
                    String province = model.province;
                    String city = model.city;
                    IDealCallback iDealCallback = getIDealCallback();
                    if (iDealCallback != null) {
                        iDealCallback.selectRegion(country, province, city);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {
        public String country;
        public String province;
        public String city;
    }
}
