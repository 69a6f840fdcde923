package cn.com.chinatelecom.account.lib.params;

import android.content.Context;

import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;
import cn.com.chinatelecom.account.lib.crypto.SignUtil;
import cn.com.chinatelecom.account.lib.manage.ServerTimeManager;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.DeviceUtil;

import org.json.JSONObject;

/**
 * 授权页参数的加密：设备唯一标识、登录请求参数、设备信息。
 */
public class AuthParamsCipher {

    /**
     * 用应用密钥派生的密钥加密的设备唯一标识。
     */
    public static String getUniqueId(Context context, String appSecret) {
        try {
            return CryptoUtil.encrypt(DeviceInfoUtil.getUserGUID(context), CryptoUtil.createKey(appSecret));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 登录请求参数：accessCode、页面的网络认证参数、时间戳（与可选的设备信息）以 key 加密，
     * 返回 {"appId", "params", "sign"} 的 JSON 串。
     */
    public static String encryptParams(Context context, String appId, String appSecret, String accessCode,
                                       boolean withDeviceData, String key, String networkAuthParams) throws Exception {
        JSONObject plain = new JSONObject();
        plain.put("accessCode", accessCode);
        plain.put("networkAuthParams", networkAuthParams);
        plain.put("timeStamp", ServerTimeManager.getServerTimeMillis(context));
        if (withDeviceData) {
            plain.put("deviceData", getDeviceData(context));
        }
        String params = CryptoUtil.encrypt(plain.toString(), key);
        JSONObject result = new JSONObject();
        result.put("appId", appId);
        result.put("params", params);
        result.put("sign", SignUtil.sign(appId + params + appSecret));
        return result.toString();
    }

    public static String getDeviceData(Context context) {
        return DeviceUtil.getDeviceInfo(context);
    }
}
