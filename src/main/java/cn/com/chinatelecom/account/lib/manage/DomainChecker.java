package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.model.DomailListModel;
import cn.com.chinatelecom.account.lib.utils.DefaultShared;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务端域名配置：取号地址（requestUrl）、登录地址（authUrl）、确认地址（confirmUrl）、时间地址（timeUrl）、登录页（loginUrl）
 * 与允许访问的域名列表（domains）。配置以 JSON 存于 {@link #KEY_DOMAIN_LIST}，timestamp 为过期时间。
 */
public class DomainChecker {
    public static final String KEY_DOMAIN_LIST = "domainList_new";

    /**
     * 未配置时的参数：各地址为空，没有允许的域名。
     */
    public static String buildParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("requestUrl", "");
            json.put("authUrl", "");
            json.put("confirmUrl", "");
            json.put("timeUrl", "");
            json.put("loginUrl", "");
            json.put("domains", new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 已保存且未过期的配置（result 取自配置，缺省为 0）；没有时为默认参数，result 为 -7999。
     */
    public static DomailListModel getDomainList(Context context) {
        DomailListModel model = new DomailListModel();
        String cached = context != null ? DefaultShared.getString(context, KEY_DOMAIN_LIST, "") : "";
        if (!TextUtils.isEmpty(cached)) {
            try {
                JSONObject json = new JSONObject(cached);
                if (json.optLong("timestamp", Long.MAX_VALUE) > System.currentTimeMillis()) {
                    model.result = json.optInt("result", 0);
                    model.msg = json.optString("msg", model.msg);
                    model.params = cached;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * 配置里名为 name 的地址，没有时为空串。
     */
    public static String getUrl(Context context, String name) {
        try {
            return new JSONObject(getDomainList(context).params).optString(name);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * http(s) 地址的主机在域名列表里时允许；includeSubdomain 为 true 时列表域名的子域名也允许。
     */
    public static boolean isAllowedDomain(String url, DomailListModel domainList, boolean includeSubdomain) {
        if (TextUtils.isEmpty(url) || domainList == null || !url.startsWith("http")) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        try {
            JSONArray domains = new JSONObject(domainList.params).optJSONArray("domains");
            for (int i = 0; domains != null && i < domains.length(); i++) {
                String domain = domains.optString(i);
                if (host.equalsIgnoreCase(domain)
                        || (includeSubdomain && host.toLowerCase().endsWith("." + domain.toLowerCase()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
