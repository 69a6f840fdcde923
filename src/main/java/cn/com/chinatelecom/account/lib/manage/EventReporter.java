package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;
import android.util.Log;

/**
 * 事件上报：记录接口名、结果码与取号过程信息（写入日志）。
 */
public class EventReporter {
    private static final String TAG = "CtAuthEvent";

    public static void report(Context context, String appId, String appSecret, String apiName, String authType,
                              String resultCode, String resultMsg, String type, String isSwitch, String time,
                              String msg, String codeResult, String codeMsg, String code, String dataMethod) {
        Log.i(TAG, apiName + " appId=" + appId + " authType=" + authType + " result=" + resultCode
                + " resultMsg=" + resultMsg + " type=" + type + " isSwitch=" + isSwitch + " time=" + time
                + " msg=" + msg + " codeResult=" + codeResult + " codeMsg=" + codeMsg + " dataMethod=" + dataMethod);
    }
}
