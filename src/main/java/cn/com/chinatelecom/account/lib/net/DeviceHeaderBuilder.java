package cn.com.chinatelecom.account.lib.net;

import android.content.Context;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;
import cn.com.chinatelecom.account.lib.crypto.SignUtil;
import cn.com.chinatelecom.account.lib.manage.DomainChecker;
import cn.com.chinatelecom.account.lib.manage.ServerTimeManager;
import cn.com.chinatelecom.account.lib.model.BaseResModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.net.http.HttpResponse;
import cn.com.chinatelecom.account.lib.response.ResponseParser;
import cn.com.chinatelecom.account.lib.utils.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 与服务端的请求：设备信息头、预取号（preGetMobile）、登录确认（confirm）与服务器时间。
 * 地址来自 {@link DomainChecker} 的域名配置。
 */
public class DeviceHeaderBuilder {
    public static final String SDK_VERSION = "3.2";
    private static final int TIMEOUT_MS = 10000;

    public static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("sdkVersion", SDK_VERSION);
        headers.put("deviceModel", Build.MODEL);
        headers.put("osVersion", Build.VERSION.RELEASE);
        headers.put("networkType", DeviceUtil.getNetworkType(context));
        headers.put("packageName", context.getPackageName());
        return headers;
    }

    /**
     * 向 url 请求本机号码的 accessCode；返回数据用应用密钥派生的密钥解密。
     */
    public static PreGetMobileResModel preGetMobile(Context context, String appId, String appKey, String sign,
                                                    String signStr, String extraParams, String url,
                                                    boolean useCellular, Network network) {
        Uri.Builder body = baseParams(context, appId, sign);
        if (!TextUtils.isEmpty(signStr)) {
            body.appendQueryParameter("paramSign", signStr);
        }
        String query = body.build().getEncodedQuery();
        if (!TextUtils.isEmpty(extraParams)) {
            query += "&" + extraParams;
        }
        HttpResponse response = post(url, query, network);
        ServerTimeManager.handleTimeResponse(context, response);
        return ResponseParser.parsePreGetMobile(response, CryptoUtil.createKey(appKey));
    }

    public static PreGetMobileResModel preGetMobileByUrl(Context context, String appId, String appKey, String url,
                                                         String sign, Network network) {
        HttpResponse response = post(url, baseParams(context, appId, sign).build().getEncodedQuery(), network);
        ServerTimeManager.handleTimeResponse(context, response);
        return ResponseParser.parsePreGetMobile(response, CryptoUtil.createKey(appKey));
    }

    /**
     * 登录成功后向服务端确认本次登录。
     */
    public static BaseResModel confirm(Context context, String appId, String appKey, String confirmCode) {
        String url = DomainChecker.getUrl(context, "confirmUrl");
        Uri.Builder body = baseParams(context, appId, SignUtil.sign(appKey + confirmCode));
        body.appendQueryParameter("confirmCode", confirmCode);
        return ResponseParser.parseResultOnly(post(url, body.build().getEncodedQuery(), null));
    }

    /**
     * 服务器时间接口的响应体，失败时为 null。
     */
    public static String fetchServerTime(Context context) {
        HttpResponse response = request(DomainChecker.getUrl(context, "timeUrl"), null, null);
        return response != null && response.code == HttpURLConnection.HTTP_OK ? response.body : null;
    }

    private static Uri.Builder baseParams(Context context, String appId, String sign) {
        return new Uri.Builder()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("clientType", "android")
                .appendQueryParameter("format", "json")
                .appendQueryParameter("version", SDK_VERSION)
                .appendQueryParameter("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)))
                .appendQueryParameter("sign", sign);
    }

    private static HttpResponse post(String url, String body, Network network) {
        return request(url, body == null ? "" : body, network);
    }

    /**
     * body 为 null 时 GET，否则以表单 POST；失败时为 null。
     */
    private static HttpResponse request(String url, String body, Network network) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            connection = (HttpURLConnection) (network != null ? network.openConnection(target) : target.openConnection());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
            }
            return new HttpResponse(code, buffer.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
