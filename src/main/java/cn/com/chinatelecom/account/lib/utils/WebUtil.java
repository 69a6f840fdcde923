/*
 * Static helpers for an authorization page shown in a WebView. They build a user-agent suffix from
 * key/value pairs, load a URL after a delay on the main looper, format a phone number for display
 * and build the JSON strings handed to the page. Both buildClientInitData overloads start from
 * initData, which fills the app, page and network fields and two URLs from DomainChecker; the
 * longer overload then adds five label texts. Failures inside JSON puts are printed and swallowed,
 * so callers get whatever fields were set before the failure.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.manage.DomainChecker;
import cn.com.chinatelecom.account.lib.model.CodeResultModel;

import org.json.JSONObject;

import java.util.Map;

/**
 * 授权页的 WebView 辅助：UA、延时加载、返回给页面的 JSON。
 */
public class WebUtil {

    /**
     * UA 后缀，形如 " CtAccountSdk(sdkVersion=3.2;deviceModel=...)"。
     */
    public static String buildUserAgent(Map<String, String> info) {
        // Entries follow the map's iteration order. For example, sdkVersion=3.2 then deviceModel=X
        // gives " CtAccountSdk(sdkVersion=3.2;deviceModel=X)", and an empty map gives "
        // CtAccountSdk()". The leading space keeps the suffix apart from the UA it is appended to.
        StringBuilder sb = new StringBuilder(" CtAccountSdk(");
        boolean first = true;
        for (Map.Entry<String, String> entry : info.entrySet()) {
            // The separator goes before every entry but the first, so no trailing ';' appears.
            if (!first) {
                sb.append(';');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
            first = false;
        }
        return sb.append(')').toString();
    }

    public static void loadUrlDelayed(Context context, final String url, final WebView webView, long delayMillis) {
        // A null view or an empty URL is dropped without scheduling anything.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Posting to the main looper's handler runs loadUrl on the UI thread, whatever thread
        // calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        }, delayMillis);
    }

    /**
     * 11 位号码按 3-4-4 分隔显示，其它原样返回。
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        // Only exactly 11 characters are split. For example, "13812345678" becomes "138 1234
        // 5678". Null gives an empty string, and any other length, such as a number with a country
        // code, comes back unchanged.
        if (phone.length() == 11) {
            return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        }
        return phone;
    }

    /**
     * Builds the result object returned to the page, with the phone under the key "mobile". With
     * org.json's put, a null string value leaves its key out of the object.
     */
    public static JSONObject buildResultJson(int result, String status, String phone, String msg, String networkType,
                                             boolean authFlag, String deviceInfo, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("status", status);
            json.put("mobile", phone);
            json.put("msg", msg);
            json.put("networkType", networkType);
            json.put("authFlag", authFlag);
            json.put("deviceInfo", deviceInfo);
            json.put("extra", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 弹窗页与全屏页一样，不要求二次授权。
     */
    public static boolean getAuthFlag() {
        // Fixed at false, so a caller passing this as authFlag always reports that no second
        // authorization is needed.
        return false;
    }

    /**
     * 全屏授权页的初始化数据
     */
    public static String buildClientInitData(Context context, String appId, String uniqueId, String hideTop,
                                             String hideAutoHeader, String agreementText, String miniTitleName,
                                             String loginType, String isMini, String loginBtnText,
                                             String agreementLoginText, String otherLoginwayText, String eServiceText,
                                             String autoLoginTitleText, CodeResultModel code) {
        // Starts from the shared fields from initData, then adds the full-screen page's five texts
        // before serializing.
        JSONObject json = initData(context, appId, uniqueId, hideTop, hideAutoHeader, agreementText, miniTitleName,
                loginType, isMini, code);
        try {
            json.put("loginBtnText", loginBtnText);
            json.put("agreementLoginText", agreementLoginText);
            json.put("otherLoginwayText", otherLoginwayText);
            json.put("eServiceText", eServiceText);
            json.put("autoLoginTitleText", autoLoginTitleText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 弹窗授权页的初始化数据
     */
    public static String buildClientInitData(Context context, String appId, String uniqueId, String hideTop,
                                             String hideAutoHeader, String agreementText, String miniTitleName,
                                             String loginType, String isMini, CodeResultModel code) {
        // The pop-up page takes only the shared fields.
        return initData(context, appId, uniqueId, hideTop, hideAutoHeader, agreementText, miniTitleName,
                loginType, isMini, code).toString();
    }

    private static JSONObject initData(Context context, String appId, String uniqueId, String hideTop,
                                       String hideAutoHeader, String agreementText, String miniTitleName,
                                       String loginType, String isMini, CodeResultModel code) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("uniqueId", uniqueId);
            json.put("hideTop", hideTop);
            json.put("hideAutoHeader", hideAutoHeader);
            json.put("agreementText", agreementText);
            json.put("miniTitleName", miniTitleName);
            json.put("loginType", loginType);
            json.put("isMini", isMini);
            // The network type and both URLs are read on every call, from the device and from
            // DomainChecker, so each page load sees current values.
            json.put("networkType", DeviceUtil.getNetworkType(context));
            json.put("requestUrl", DomainChecker.getUrl(context, "requestUrl"));
            json.put("authUrl", DomainChecker.getUrl(context, "authUrl"));
            // Without a code result, encryptMobile and accessOperator are simply absent from the
            // JSON.
            if (code != null) {
                json.put("encryptMobile", code.number);
                json.put("accessOperator", code.operatorType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
